/*
 * Starts a recursive Dropbox folder listing to begin change tracking. It runs as a one-argument
 * suspend block whose result is the first page returned by the builder's start call.
 */
package app.cloud.dropbox;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import timber.log.Timber;

public final class DeltaStartAction extends SuspendLambda implements Function1 {

	public final DropboxRepository storage;

	public DeltaStartAction(DropboxRepository dropboxrepository, Continuation continuation) {
		super(1, continuation);
		this.storage = dropboxrepository;
	}

	@Override
	public final Continuation create(Continuation continuation) {

		return new DeltaStartAction(storage, continuation);
	}

	@Override
	public final Object invoke(Object obj) {
		return ((DeltaStartAction) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		CoroutineSingletons coroutinesingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
		ResultKt.throwOnFailure(obj);
		Timber.Forest.i("Going to start delta");
		// withRecursive(true) makes the listing include entries in nested folders too. Any SDK
		// exception propagates unchanged to the caller.
		return storage.account.getClient().files().listFolderBuilder("").withRecursive(true).start();
	}
}
