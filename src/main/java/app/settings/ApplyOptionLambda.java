/*
 * Runs as a one-step coroutine body that applies a chosen backup-frequency option to a
 * BackupViewModel. The Pair's first element is written to backupPrefs as the new frequency,
 * picking Never also calls disableAutoBackup, and refresh runs last for every value. invoke builds
 * a fresh copy through create and runs invokeSuspend at once, so no step ever suspends.
 */
package app.settings;

import preferences.BackupFrequency;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
public final class ApplyOptionLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BackupViewModel controller;
    /**
     * The first element must be a BackupFrequency, or the cast in invokeSuspend throws
     * ClassCastException; the second element is never read here.
     */
    public final Pair option;

    public ApplyOptionLambda(Pair checklistItem, BackupViewModel backupViewModel, Continuation continuation2) {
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
        ApplyOptionLambda action = (ApplyOptionLambda) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if the coroutine was resumed with a failure result, before any preference is
        // touched.
        ResultKt.throwOnFailure(obj);
        BackupFrequency backupFrequency = (BackupFrequency) this.option.getFirst();
        BackupViewModel backupViewModel = this.controller;
        backupViewModel.backupPrefs.setBackupFrequency(backupFrequency);
        // Enum constants are singletons, so this identity test picks out Never alone.
        if (backupFrequency == BackupFrequency.Never) {
            backupViewModel.disableAutoBackup();
        }
        backupViewModel.refresh();
        return Unit.INSTANCE;
    }
}
