package app.notes.ui;

import A4.d_2;

/**
 * Resume state for NotebooksViewModel.showNotebookSummary; invokeSuspend re-enters it for owner
 * with 0L and this continuation.
 */
public final class UpdateContinuation extends C4.c_2 {
   public Object result;
   public final NotebooksViewModel owner;
   public long timestamp;
   public int label;
   public NotebooksViewModel viewModel;

   public UpdateContinuation(NotebooksViewModel owner, d_2 completion) {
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
