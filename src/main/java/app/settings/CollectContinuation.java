/*
 * Resumes a suspended emit on a FlowOperator. It stores the resume result and sets the sign bit of
 * state, then calls flow.emit again with itself as the continuation.
 */
package app.settings;

import app.flow.FlowOperator;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CollectContinuation extends ContinuationImpl {
    public final FlowOperator flow;
    public Object result;
    public int state;

    public CollectContinuation(FlowOperator flow, Continuation continuation) {
        super(continuation);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets only the top bit and keeps the lower bits of state.
        this.state |= Integer.MIN_VALUE;
        return this.flow.emit(null, this);
    }
}
