package app.cloud.dropbox;

import A4.d_2;
import files.CloudFileRequest;
import C4.j_2;
import K4.c_2;
import app.common.u_2;
import i0.f_2;
import B4.a_2;
import H9.b_2;

/**
 * One-argument suspend block that deletes a single file.
 */
public final class FileDeleteAction extends j_2 implements c_2 {

	public final DropboxRepository storage;
    public final CloudFileRequest item;

	public FileDeleteAction(CloudFileRequest cloudfilerequest, DropboxRepository dropboxrepository, d_2 continuation) {
		super(1, continuation);
        this.item = cloudfilerequest;
		this.storage = dropboxrepository;
	}

	@Override
	public final d_2 create(d_2 continuation) {
		return new FileDeleteAction(item, storage, continuation);
	}

	@Override
	public final Object invoke(Object obj) {
		return ((FileDeleteAction) create((d_2) obj)).invokeSuspend(u_2.a);
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		a_2 coroutinesingletons = a_2.COROUTINE_SUSPENDED;
		f_2.K(obj);
		b_2.a.i("Going to delete file at ".concat(item.getDisplayPath()));
		// Files are deleted by item.path, whereas FolderDeleteAction prefers the id. The display
		// path only feeds the log line.
		return storage.account.getClient().files().deleteV2(item.path);
	}
}
