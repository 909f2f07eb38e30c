/*
 * Holds the suspended state of FlowOperator.emit. When resumed, it stores the result and re-enters
 * emit with a null value and this continuation.
 */
package app.editor;

import app.flow.FlowOperator;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.FlowCollector;

public final class CollectorContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public FlowCollector L$0;
    public final FlowOperator this$0;

    public CollectorContinuation(FlowOperator $this, Continuation $completion) {
        super($completion);
        this.this$0 = $this;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Setting the top bit marks the call as a resumption, so emit continues from label instead
        // of starting again.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.emit(null, this);
    }
}
