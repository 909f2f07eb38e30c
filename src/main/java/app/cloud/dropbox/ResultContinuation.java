/*
 * Holds the suspended state of DropboxRepository.getCursor. On resume it records the result, sets
 * the sign bit of state and calls getCursor again with this frame and a null argument.
 */
package app.cloud.dropbox;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResultContinuation extends ContinuationImpl {

    public final DropboxRepository owner;
    public Object result;
    public int state;

    public ResultContinuation(DropboxRepository dropboxrepository, Continuation continuation) {
        super(continuation);
        this.owner = dropboxrepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        state |= Integer.MIN_VALUE;
        return DropboxRepository.getCursor(this, owner, null);
    }
}
