package app.settings;

import B4.a_2;
import C4.j_2;
import V4.y_2;
import android.content.SharedPreferences;
import app.keystore.KeyRepository;
import i0.f_2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
/**
 * Coroutine body that clears the stored sync encryption key id and then refreshes the view model.
 */
public final class ClearSyncKeyAction extends j_2 implements Function2 {
    public final CloudBackupViewModel repository;

    public ClearSyncKeyAction(CloudBackupViewModel cloudBackupViewModel, Continuation continuation2) {
        super(2, continuation2);
        this.repository = cloudBackupViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation2) {
        return new ClearSyncKeyAction(this.repository, continuation2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ClearSyncKeyAction action = (ClearSyncKeyAction) create((y_2) obj, (Continuation) obj2);
        Unit unit = Unit.a;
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
        return Unit.a;
    }
}
