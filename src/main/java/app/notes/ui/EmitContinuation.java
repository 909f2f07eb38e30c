package app.notes.ui;

import A4.d_2;

import app.flow.FlowOperator;

/**
 * Resume state for FlowOperator.emit; invokeSuspend re-enters emit with a null value and this
 * continuation.
 */
public final class EmitContinuation extends C4.c_2 {
   public Object result;
   public final FlowOperator collector;
   public int label;

   public EmitContinuation(FlowOperator collector, d_2 completion) {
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
