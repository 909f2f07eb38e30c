/*
 * Fetches the next page of Dropbox changes after a given cursor. It runs as a one-argument suspend
 * block that logs and then calls listFolderContinue on the repository's client.
 */
package app.cloud.dropbox;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import timber.log.Timber;

public final class DeltaRetrieveAction extends SuspendLambda implements Function1 {

	public final DropboxRepository storage;
	/**
	 * The cursor comes from an earlier listing and is copied into each new instance made by
	 * create.
	 */
	public final String cursor;

	public DeltaRetrieveAction(Continuation continuation, DropboxRepository dropboxrepository, String s) {
		super(1, continuation);
		this.storage = dropboxrepository;
		this.cursor = s;
	}

	@Override
	public final Continuation create(Continuation continuation) {
		return new DeltaRetrieveAction(continuation, storage, cursor);
	}

	@Override
	public final Object invoke(Object obj) {
		return ((DeltaRetrieveAction) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		CoroutineSingletons coroutinesingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
		ResultKt.throwOnFailure(obj);
		Timber.Forest.i("Going to retrieve delta");
		// A ListFolderContinueErrorException thrown here is one that
		// DropboxErrors.toRequestException turns into a DeltaTokenInvalidException.
		return storage.account.getClient().files().listFolderContinue(cursor);
	}
}
