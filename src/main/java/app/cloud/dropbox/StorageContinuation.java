/*
 * Suspension frame for DropboxRepository.createFolder that keeps a repository reference and a path
 * across suspensions. On resume it stores the result, sets the sign bit of state and re-enters
 * createFolder with null arguments.
 */
package app.cloud.dropbox;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StorageContinuation extends ContinuationImpl {

    public final DropboxRepository storage;
    public Object result;
    public int state;
    public DropboxRepository storage_;
    public String path;

    public StorageContinuation(DropboxRepository dropboxrepository, Continuation continuation) {
        super(continuation);
        this.storage = dropboxrepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        state |= Integer.MIN_VALUE;
        return storage.createFolder(null, null, this);
    }
}
