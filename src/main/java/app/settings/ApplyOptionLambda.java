package app.settings;

import A4.d_2;
import B4.a_2;
import C4.j_2;
import K4.e_2;
import V4.y_2;
import i0.f_2;
import preferences.BackupFrequency;
import app.common.g_2;
import app.common.u_2;

/**
 * Coroutine body that stores the chosen backup frequency and updates the backup view model.
 */
public final class ApplyOptionLambda extends j_2 implements e_2 {
    public final BackupViewModel controller;
    public final g_2 option;

    public ApplyOptionLambda(g_2 checklistItem, BackupViewModel backupViewModel, d_2 continuation2) {
        super(2, continuation2);
        this.option = checklistItem;
        this.controller = backupViewModel;
    }

    @Override
    public final d_2 create(Object obj, d_2 continuation2) {
        return new ApplyOptionLambda(this.option, this.controller, continuation2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ApplyOptionLambda action = (ApplyOptionLambda) create((y_2) obj, (d_2) obj2);
        u_2 unit = u_2.a;
        // The body runs at once, and Unit is always returned.
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a_2 coroutineSingletons = a_2.COROUTINE_SUSPENDED;
        f_2.K(obj);
        // option.c must be a BackupFrequency, or this cast throws ClassCastException.
        BackupFrequency backupFrequency = (BackupFrequency) this.option.c;
        BackupViewModel backupViewModel = this.controller;
        backupViewModel.backupPrefs.setBackupFrequency(backupFrequency);
        if (backupFrequency == BackupFrequency.Never) {
            backupViewModel.disableAutoBackup();
        }
        // refresh() runs for every option, after the new frequency is stored and, for Never, after
        // auto backup is disabled.
        backupViewModel.refresh();
        return u_2.a;
    }
}
