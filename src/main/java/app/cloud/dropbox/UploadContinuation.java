/*
 * Suspension frame for DropboxRepository.retryWithBackoff that keeps its counters, offset and
 * block across suspensions. On resume it stores the result, sets the sign bit of state and
 * re-enters retryWithBackoff with zero, null and this frame.
 */
package app.cloud.dropbox;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UploadContinuation extends ContinuationImpl {

    public final DropboxRepository storage;
    public Object result;
    public int state;
    public DropboxRepository storage_;
    public int index;
    public int count;
    public int step;
    public int offset;
    public kotlin.jvm.functions.Function1 block;

    public UploadContinuation(DropboxRepository dropboxrepository, Continuation continuation) {
        super(continuation);
        this.storage = dropboxrepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        state |= Integer.MIN_VALUE;
        return DropboxRepository.retryWithBackoff(storage, 0, null, this);
    }
}
