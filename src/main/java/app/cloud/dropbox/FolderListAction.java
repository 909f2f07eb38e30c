package app.cloud.dropbox;

import A4.d_2;
import C4.j_2;
import K4.c_2;
import app.common.u_2;
import i0.f_2;
import B4.a_2;

/**
 * Suspend block that lists one folder without recursion and without logging.
 */
public final class FolderListAction extends j_2 implements c_2 {

	public final DropboxRepository storage;
	public final String path;

	public FolderListAction(d_2 continuation, DropboxRepository dropboxrepository, String s) {
		super(1, continuation);
		this.storage = dropboxrepository;
		this.path = s;
	}

	@Override
	public final d_2 create(d_2 continuation) {
		return new FolderListAction(continuation, storage, path);
	}

	@Override
	public final Object invoke(Object obj) {
		return ((FolderListAction) create((d_2) obj)).invokeSuspend(u_2.a);
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		a_2 coroutinesingletons = a_2.COROUTINE_SUSPENDED;
		f_2.K(obj);
		// A path error from this call is mapped to a 404 in DropboxErrors.
		return storage.account.getClient().files().listFolder(path);
	}
}
