/*
 * Suspension frame for DropboxRepository.getCurrentCursor. On resume it saves the incoming result,
 * flags state with its sign bit and re-enters getCurrentCursor with the owner and this frame.
 */
package app.cloud.dropbox;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StartDeltaContinuation extends ContinuationImpl {

    public final DropboxRepository owner;
    public Object result;
    public int state;

    public StartDeltaContinuation(DropboxRepository dropboxrepository, Continuation continuation) {
        super(continuation);
        this.owner = dropboxrepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        state |= Integer.MIN_VALUE;
        return DropboxRepository.getCurrentCursor(owner, this);
    }
}
