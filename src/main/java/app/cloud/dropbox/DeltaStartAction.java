package app.cloud.dropbox;

import A4.d_2;
import C4.j_2;
import K4.c_2;
import app.common.u_2;
import i0.f_2;
import B4.a_2;
import H9.b_2;

/**
 * Suspend block that starts a recursive listing, whose result seeds later delta fetches.
 */
public final class DeltaStartAction extends j_2 implements c_2 {

	public final DropboxRepository storage;

	public DeltaStartAction(DropboxRepository dropboxrepository, d_2 continuation) {
		super(1, continuation);
		this.storage = dropboxrepository;
	}

	@Override
	public final d_2 create(d_2 continuation) {

		return new DeltaStartAction(storage, continuation);
	}

	@Override
	public final Object invoke(Object obj) {
		return ((DeltaStartAction) create((d_2) obj)).invokeSuspend(u_2.a);
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		a_2 coroutinesingletons = a_2.COROUTINE_SUSPENDED;
		f_2.K(obj);
		b_2.a.i("Going to start delta");
		// withRecursive(true) includes every nested entry, not only the top level.
		return storage.account.getClient().files().listFolderBuilder("").withRecursive(true).start();
	}
}
