/*
 * Holds the suspended state of FlowOperator.emit. On resume, invokeSuspend stores the result,
 * flags label and calls emit again with a null value and this object as the continuation.
 */
package app.notes.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.flow.FlowOperator;

public final class EmitContinuation extends ContinuationImpl {
   public Object result;
   public final FlowOperator collector;
   public int label;

   public EmitContinuation(FlowOperator collector, Continuation completion) {
      super(completion);
      this.collector = collector;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // marks the call as being resumed
      this.label |= Integer.MIN_VALUE;
      return this.collector.emit(null, this);
   }
}
