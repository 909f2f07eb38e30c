/*
 * Deletes one Dropbox file by its path. It runs as a one-argument suspend block that logs the
 * display path, calls deleteV2 on the repository's client and returns the SDK result.
 */
package app.cloud.dropbox;

import kotlin.coroutines.Continuation;
import files.CloudFileRequest;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import timber.log.Timber;

public final class FileDeleteAction extends SuspendLambda implements Function1 {

	public final DropboxRepository storage;
    public final CloudFileRequest item;

	public FileDeleteAction(CloudFileRequest cloudfilerequest, DropboxRepository dropboxrepository, Continuation continuation) {
		super(1, continuation);
        this.item = cloudfilerequest;
		this.storage = dropboxrepository;
	}

	@Override
	public final Continuation create(Continuation continuation) {
		return new FileDeleteAction(item, storage, continuation);
	}

	@Override
	public final Object invoke(Object obj) {
		return ((FileDeleteAction) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		CoroutineSingletons coroutinesingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
		ResultKt.throwOnFailure(obj);
		Timber.Forest.i("Going to delete file at ".concat(item.getDisplayPath()));
		// Deletes by path, whereas FolderDeleteAction prefers the item id. A failed path lookup
		// throws a DeleteErrorException, which DropboxErrors.toRequestException maps to status
		// 404.
		return storage.account.getClient().files().deleteV2(item.path);
	}
}
