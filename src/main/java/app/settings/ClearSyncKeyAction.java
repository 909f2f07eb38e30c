package app.settings;

import android.content.SharedPreferences;
import app.keystore.KeyRepository;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
public final class ClearSyncKeyAction extends SuspendLambda implements Function2 {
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
        ClearSyncKeyAction action = (ClearSyncKeyAction) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        CloudBackupViewModel cloudBackupViewModel = this.repository;
        // Throws ClassCastException if cloudClient holds any type other than KeyRepository.
        KeyRepository keyRepository = (KeyRepository) cloudBackupViewModel.cloudClient;
        SharedPreferences.Editor editorEdit = keyRepository.logger.sharedPreferences.edit();
        // Under the SharedPreferences contract, putting a null string has the same effect as
        // removing the key.
        editorEdit.putString("syncEncryptionKeyId", null);
        // commit writes synchronously, so the key is already cleared when refreshState runs; its
        // boolean result is ignored.
        editorEdit.commit();
        cloudBackupViewModel.refreshState();
        return Unit.INSTANCE;
    }
}
