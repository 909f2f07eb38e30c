/*
 * Holds the paused state of the store's flush call. On resume it records the result, sets the sign
 * bit of state, and returns flush's value without wrapping it.
 */
package app.coroutine.state;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlushContinuation extends ContinuationImpl {
    public final ContentStore owner;
    public Object result;
    public int state;

    public FlushContinuation(ContentStore contentStore, Continuation continuation) {
        super(continuation);
        this.owner = contentStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.flush(null, this);
    }
}
