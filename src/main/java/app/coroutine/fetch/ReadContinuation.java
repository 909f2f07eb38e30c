/*
 * Holds the paused state of the owner's read call. invokeSuspend stores the result, sets the sign
 * bit of state, and re-enters read with this object. A suspension marker is returned as is, and
 * any other value is wrapped in Result.
 */
package app.coroutine.fetch;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReadContinuation extends ContinuationImpl {
    public final SaveNotebookUseCase owner;
    public Object result;
    public int state;

    public ReadContinuation(SaveNotebookUseCase useCase, Continuation continuation) {
        super(continuation);
        this.owner = useCase;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        Object value = this.owner.read(null, this);
        return value == CoroutineSingletons.COROUTINE_SUSPENDED ? value : new app.common.Result(value);
    }
}
