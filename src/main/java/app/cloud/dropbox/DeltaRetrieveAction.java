package app.cloud.dropbox;

import A4.d_2;
import C4.j_2;
import K4.c_2;
import app.common.u_2;
import i0.f_2;
import B4.a_2;
import H9.b_2;

/**
 * Suspend block that fetches the changes since the given cursor.
 */
public final class DeltaRetrieveAction extends j_2 implements c_2 {

	public final DropboxRepository storage;
	public final String cursor;

	public DeltaRetrieveAction(d_2 continuation, DropboxRepository dropboxrepository, String s) {
		super(1, continuation);
		this.storage = dropboxrepository;
		this.cursor = s;
	}

	@Override
	public final d_2 create(d_2 continuation) {
		return new DeltaRetrieveAction(continuation, storage, cursor);
	}

	@Override
	public final Object invoke(Object obj) {
		return ((DeltaRetrieveAction) create((d_2) obj)).invokeSuspend(u_2.a);
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		a_2 coroutinesingletons = a_2.COROUTINE_SUSPENDED;
		f_2.K(obj);
		b_2.a.i("Going to retrieve delta");
		// A failure here arrives as ListFolderContinueErrorException, which DropboxErrors maps to
		// DeltaTokenInvalidException.
		return storage.account.getClient().files().listFolderContinue(cursor);
	}
}
