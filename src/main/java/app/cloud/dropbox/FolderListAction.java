/*
 * Lists the direct contents of one Dropbox folder path. It runs as a one-argument suspend block
 * that returns the first page from listFolder.
 */
package app.cloud.dropbox;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class FolderListAction extends SuspendLambda implements Function1 {

	public final DropboxRepository storage;
	public final String path;

	public FolderListAction(Continuation continuation, DropboxRepository dropboxrepository, String s) {
		super(1, continuation);
		this.storage = dropboxrepository;
		this.path = s;
	}

	@Override
	public final Continuation create(Continuation continuation) {
		return new FolderListAction(continuation, storage, path);
	}

	@Override
	public final Object invoke(Object obj) {
		return ((FolderListAction) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		CoroutineSingletons coroutinesingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
		ResultKt.throwOnFailure(obj);
		// Unlike DeltaStartAction, this listing is neither recursive nor logged. A path error
		// throws a ListFolderErrorException, which DropboxErrors.toRequestException maps to status
		// 404.
		return storage.account.getClient().files().listFolder(path);
	}
}
