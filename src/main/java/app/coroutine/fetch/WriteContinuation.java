/*
 * Holds the paused state of the owner's write call, with a Notebook2 target carried beside it. On
 * resume it stores the result, sets the sign bit of state, and returns write's value unwrapped.
 */
package app.coroutine.fetch;

import app.notes2.Notebook2;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WriteContinuation extends ContinuationImpl {
    public final SaveNotebookUseCase owner;
    public Object result;
    public int state;
    public Notebook2 target;

    public WriteContinuation(SaveNotebookUseCase useCase, Continuation continuation) {
        super(continuation);
        this.owner = useCase;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.write(null, this);
    }
}
