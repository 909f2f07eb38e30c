/*
 * Deletes a Dropbox folder, preferring the item's id over its path. It runs as a one-argument
 * suspend block. A non-null id is sent in id-prefixed form, and the plain path is used only when
 * the id is null.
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
import kotlin.text.StringsKt;

public final class FolderDeleteAction extends SuspendLambda implements Function1 {

    public final DropboxRepository storage;
    public final CloudFileRequest item;

    public FolderDeleteAction(CloudFileRequest cloudfilerequest, DropboxRepository dropboxrepository, Continuation continuation) {
        super(1, continuation);
        this.item = cloudfilerequest;
        this.storage = dropboxrepository;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        return new FolderDeleteAction(item, storage, continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        return ((FolderDeleteAction) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutinesingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Timber.Forest.i("Going to delete folder at ".concat(item.getDisplayPath()));
        String path;
        String unencodedPath = item.id;
        // Example: the id abc123 becomes id:abc123, while id:abc123 is kept as given.
        if (unencodedPath != null) {
            String idPrefix = "id:";
            // The prefix check is case-sensitive, because ignoreCase is false.
            if (!StringsKt.startsWith(unencodedPath, idPrefix, false)) {
                unencodedPath = idPrefix.concat(unencodedPath);
            }
            path = unencodedPath;
        } else {
            // Without an id, the item's path is used as it is.
            path = item.path;
        }
        // Whichever form was chosen is passed to deleteV2, and any SDK exception propagates to the
        // caller.
        return storage.account.getClient().files().deleteV2(path);
    }
}
