/*
 * Holds the paused state of the owner's fetch call and resumes it. invokeSuspend stores the
 * incoming result, sets the sign bit of state, and calls fetch again with this object in place of
 * the zero and null arguments.
 */
package app.coroutine.fetch;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {
    public final SaveNotebookUseCase owner;
    public Object result;
    public SaveNotebookUseCase source;
    public int state;

    public FetchContinuation(SaveNotebookUseCase useCase, Continuation continuation) {
        super(continuation);
        this.owner = useCase;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        Object value = this.owner.fetch(0L, null, null, this);
        // A suspension marker passes through unchanged, and any other value comes back wrapped in
        // Result.
        return value == CoroutineSingletons.COROUTINE_SUSPENDED ? value : new app.common.Result(value);
    }
}
