/*
 * Downloads one revision of a Dropbox file into a FileOutputStream supplied by the caller. It runs
 * as a one-argument suspend block that logs, opens the SDK downloader for the item's path and rev,
 * and streams the body into the output.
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

import java.io.FileOutputStream;

public final class FileDownloadAction extends SuspendLambda implements Function1 {

	public final DropboxRepository storage;
	/**
	 * The stream is supplied by the caller and passed unchanged into each copy made by create, so
	 * every copy writes to the same stream.
	 */
	public final FileOutputStream output;
    public final CloudFileRequest item;

	public FileDownloadAction(CloudFileRequest cloudfilerequest, DropboxRepository dropboxrepository, FileOutputStream fileoutputstream, Continuation continuation) {
		super(1, continuation);
        this.item = cloudfilerequest;
		this.storage = dropboxrepository;
		this.output = fileoutputstream;
	}

	@Override
	public final Continuation create(Continuation continuation) {
		return new FileDownloadAction(item, storage, output, continuation);
	}

	@Override
	public final Object invoke(Object obj) {
		return ((FileDownloadAction) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		CoroutineSingletons coroutinesingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
		ResultKt.throwOnFailure(obj);
		Timber.Forest.i("Going to download file ".concat(item.getDisplayPath()));
		// A missing path surfaces as a DownloadErrorException, which
		// DropboxErrors.toRequestException maps to 404 only when its path value is not found.
		return storage.account.getClient().files().download(item.path, item.rev).download(output);
	}
}
