package app.cloud.dropbox;

import A4.d_2;
import files.CloudFileRequest;
import C4.j_2;
import K4.c_2;
import app.common.u_2;
import i0.f_2;
import B4.a_2;
import H9.b_2;

import java.io.FileOutputStream;

/**
 * Suspend block that downloads one revision of a file into a stream supplied by the caller.
 */
public final class FileDownloadAction extends j_2 implements c_2 {

	public final DropboxRepository storage;
	public final FileOutputStream output;
    public final CloudFileRequest item;

	public FileDownloadAction(CloudFileRequest cloudfilerequest, DropboxRepository dropboxrepository, FileOutputStream fileoutputstream, d_2 continuation) {
		super(1, continuation);
        this.item = cloudfilerequest;
		this.storage = dropboxrepository;
		this.output = fileoutputstream;
	}

	@Override
	public final d_2 create(d_2 continuation) {
		return new FileDownloadAction(item, storage, output, continuation);
	}

	@Override
	public final Object invoke(Object obj) {
		return ((FileDownloadAction) create((d_2) obj)).invokeSuspend(u_2.a);
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		a_2 coroutinesingletons = a_2.COROUTINE_SUSPENDED;
		f_2.K(obj);
		b_2.a.i("Going to download file ".concat(item.getDisplayPath()));
		// item.rev selects the revision to fetch. The output stream is neither opened nor closed
		// in this class.
		return storage.account.getClient().files().download(item.path, item.rev).download(output);
	}
}
