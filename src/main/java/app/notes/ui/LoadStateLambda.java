package app.notes.ui;

import A4.d_2;

import C4.j_2;

import K4.e_2;

import app.common.u_2;

import B4.a_2;

import app.notes2.DefaultNotebook;

import app.ui.common.ActivitySyncBinding;

import app.notebook.model.EditDialogViewData;

/**
 * Suspend lambda that fills the view model's edit dialog state; create rebuilds it around the same
 * view model.
 */
public final class LoadStateLambda extends j_2 implements e_2 {
   public final NotebooksViewModel viewModel;

   public LoadStateLambda(NotebooksViewModel viewModel, d_2 completion) {
      super(2, completion);
      this.viewModel = viewModel;
   }

   @Override
   public final d_2 create(Object input, d_2 completion) {
      return new LoadStateLambda(this.viewModel, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((LoadStateLambda) this.create(scope, (d_2) completion)).invokeSuspend(u_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      a_2 suspended = a_2.COROUTINE_SUSPENDED;
      i0.f_2.K(result);
      NotebooksViewModel viewModel = this.viewModel;
      // Both providers are read on every run, so the dialog gets their values at that moment.
      DefaultNotebook defaultNotebook = viewModel.defaultNotebookProvider.get();
      ActivitySyncBinding binding = viewModel.syncBindingProvider.get();
      // The first argument is null and the same int goes in both the fourth and fifth places.
      viewModel.editDialogState.j(new EditDialogViewData(null, defaultNotebook, binding, 2131886561, 2131886561, 0));
      return u_2.a;
   }
}
