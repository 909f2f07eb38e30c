package app.cloud.dropbox;

import A4.d_2;
import files.CloudFileRequest;
import C4.j_2;
import K4.c_2;
import app.common.u_2;
import i0.f_2;
import B4.a_2;
import H9.b_2;
import T4.s_2;

/**
 * Suspend block that deletes a folder, addressing it by id when one is known.
 */
public final class FolderDeleteAction extends j_2 implements c_2 {

    public final DropboxRepository storage;
    public final CloudFileRequest item;

    public FolderDeleteAction(CloudFileRequest cloudfilerequest, DropboxRepository dropboxrepository, d_2 continuation) {
        super(1, continuation);
        this.item = cloudfilerequest;
        this.storage = dropboxrepository;
    }

    @Override
    public final d_2 create(d_2 continuation) {
        return new FolderDeleteAction(item, storage, continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        return ((FolderDeleteAction) create((d_2) obj)).invokeSuspend(u_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a_2 coroutinesingletons = a_2.COROUTINE_SUSPENDED;
        f_2.K(obj);
        b_2.a.i("Going to delete folder at ".concat(item.getDisplayPath()));
        String path;
        // A non-null id wins over item.path. The "id:" prefix is added only when the check against
        // it fails, so an id that passes is sent unchanged.
        String unencodedPath = item.id;
        if (unencodedPath != null) {
            String idPrefix = "id:";
            if (!s_2.x0(unencodedPath, idPrefix, false)) {
                unencodedPath = idPrefix.concat(unencodedPath);
            }
            path = unencodedPath;
        } else {
            path = item.path;
        }
        return storage.account.getClient().files().deleteV2(path);
    }
}
