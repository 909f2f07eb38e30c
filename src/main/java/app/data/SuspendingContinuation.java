/*
 * Holds the suspended state of DataFetcher.fetch, namely the resumed result and the label. On
 * resume, invokeSuspend stores the result, flags the label and calls fetch again with null
 * arguments and this object.
 */
package app.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendingContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final DataFetcher owner;

   public SuspendingContinuation(DataFetcher owner, Continuation completion) {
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
