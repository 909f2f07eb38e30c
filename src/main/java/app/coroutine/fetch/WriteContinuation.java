package app.coroutine.fetch;

import app.notes2.Notebook2;
import continuations.ContinuationImpl;
import A4.Continuation2;

public final class WriteContinuation extends ContinuationImpl {
    public final SaveNotebookUseCase owner;
    public Object result;
    public int state;
    public Notebook2 target;

    public WriteContinuation(SaveNotebookUseCase useCase, Continuation2 continuation) {
        super(continuation);
        this.owner = useCase;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit in state flags this frame as resumed before write runs again.
        this.state |= Integer.MIN_VALUE;
        // The value of write is returned directly, with no Result wrapping, unlike fetch and read.
        return this.owner.write(null, this);
    }
}
