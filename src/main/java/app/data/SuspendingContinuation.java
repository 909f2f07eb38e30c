package app.data;

import A4.d_2;

/**
 * Resume state for DataFetcher.fetch; invokeSuspend re-enters fetch with null arguments and this
 * continuation.
 */
public final class SuspendingContinuation extends C4.c_2 {
   public Object result;
   public int label;
   public final DataFetcher owner;

   public SuspendingContinuation(DataFetcher owner, d_2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // marks the call as being resumed
      this.label |= Integer.MIN_VALUE;
      return this.owner.fetch(null, null, this);
   }
}
