package app.settings;

import B4.a_2;
import C4.j_2;
import V4.y_2;
import i0.f_2;
import preferences.BackupFrequency;
import app.common.g_2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
/**
 * Coroutine body that stores the chosen backup frequency and updates the backup view model.
 */
public final class ApplyOptionLambda extends j_2 implements Function2 {
    public final BackupViewModel controller;
    public final g_2 option;

    public ApplyOptionLambda(g_2 checklistItem, BackupViewModel backupViewModel, Continuation continuation2) {
        super(2, continuation2);
        this.option = checklistItem;
        this.controller = backupViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation2) {
        return new ApplyOptionLambda(this.option, this.controller, continuation2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ApplyOptionLambda action = (ApplyOptionLambda) create((y_2) obj, (Continuation) obj2);
        Unit unit = Unit.a;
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
        return Unit.a;
    }
}
