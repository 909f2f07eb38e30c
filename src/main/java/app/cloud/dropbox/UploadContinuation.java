package app.cloud.dropbox;

import A4.d_2;
import C4.c_2;

/**
 * Resume frame for DropboxRepository.retryWithBackoff. It holds index, count, step, offset and
 * block between suspensions.
 */
public final class UploadContinuation extends c_2 {

    public final DropboxRepository storage;
    public Object result;
    public int state;
    public DropboxRepository storage_;
    public int index;
    public int count;
    public int step;
    public int offset;
    public K4.c_2 block;

    public UploadContinuation(DropboxRepository dropboxrepository, d_2 continuation) {
        super(continuation);
        this.storage = dropboxrepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Sets the sign bit of state and re-enters retryWithBackoff with 0 and null arguments and
        // this object.
        state |= Integer.MIN_VALUE;
        return DropboxRepository.retryWithBackoff(storage, 0, null, this);
    }
}
