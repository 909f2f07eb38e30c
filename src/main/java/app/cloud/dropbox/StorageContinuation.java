package app.cloud.dropbox;

import A4.d_2;
import C4.c_2;

/**
 * Resume frame for DropboxRepository.createFolder.
 */
public final class StorageContinuation extends c_2 {

    public final DropboxRepository storage;
    public Object result;
    public int state;
    public DropboxRepository storage_;
    public String path;

    public StorageContinuation(DropboxRepository dropboxrepository, d_2 continuation) {
        super(continuation);
        this.storage = dropboxrepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Sets the sign bit of state, then calls createFolder again with null arguments and this
        // object as continuation.
        state |= Integer.MIN_VALUE;
        return storage.createFolder(null, null, this);
    }
}
