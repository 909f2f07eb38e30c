package app.settings;

import A4.d_2;
import B4.a_2;
import C4.j_2;
import K4.e_2;
import V4.y_2;
import android.content.SharedPreferences;
import app.keystore.KeyRepository;
import i0.f_2;
import app.common.u_2;

/**
 * Coroutine body that clears the stored sync encryption key id and then refreshes the view model.
 */
public final class ClearSyncKeyAction extends j_2 implements e_2 {
    public final CloudBackupViewModel repository;

    public ClearSyncKeyAction(CloudBackupViewModel cloudBackupViewModel, d_2 continuation2) {
        super(2, continuation2);
        this.repository = cloudBackupViewModel;
    }

    @Override
    public final d_2 create(Object obj, d_2 continuation2) {
        return new ClearSyncKeyAction(this.repository, continuation2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ClearSyncKeyAction action = (ClearSyncKeyAction) create((y_2) obj, (d_2) obj2);
        u_2 unit = u_2.a;
        // The body runs at once, with nothing to suspend on, and Unit is always returned.
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a_2 coroutineSingletons = a_2.COROUTINE_SUSPENDED;
        f_2.K(obj);
        CloudBackupViewModel cloudBackupViewModel = this.repository;
        // cloudClient must be a KeyRepository, or this cast throws ClassCastException.
        KeyRepository keyRepository = (KeyRepository) cloudBackupViewModel.cloudClient;
        SharedPreferences.Editor editorEdit = keyRepository.logger.sharedPreferences.edit();
        // A null value removes the key from SharedPreferences.
        editorEdit.putString("syncEncryptionKeyId", null);
        // commit() writes synchronously, so the removal is done before refreshState() runs.
        editorEdit.commit();
        cloudBackupViewModel.refreshState();
        return u_2.a;
    }
}
