/*
 * Holds the suspended state of NotebooksViewModel.showNotebookSummary. On resume, it stores the
 * result, flags label and calls that static method again with the owner, 0L and itself.
 */
package app.notes.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UpdateContinuation extends ContinuationImpl {
   public Object result;
   public final NotebooksViewModel owner;
   /**
    * This class leaves timestamp at 0 and viewModel null.
    */
   public long timestamp;
   public int label;
   public NotebooksViewModel viewModel;

   public UpdateContinuation(NotebooksViewModel owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // marks the call as being resumed
      this.label |= Integer.MIN_VALUE;
      return NotebooksViewModel.showNotebookSummary(this.owner, 0L, this);
   }
}
