/*
 * Holds the paused state of the owner's readRange call, with start, end and text carried beside
 * it. On resume it stores the result, sets the sign bit of state, and returns whatever readRange
 * returns when re-entered with this object.
 */
package app.coroutine.fetch;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RangeContinuation extends ContinuationImpl {
    public long end;
    public final SaveNotebookUseCase owner;
    public Object result;
    public String text;
    public int state;
    public long start;

    public RangeContinuation(SaveNotebookUseCase useCase, Continuation continuation) {
        super(continuation);
        this.owner = useCase;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.readRange(0L, 0L, this, null);
    }
}
