/*
 * Suspend lambda that reads the default notebook and the sync binding from the NotebooksViewModel
 * providers. It publishes a new EditDialogViewData built from them into editDialogState, then
 * returns Unit without suspending. invoke runs a fresh copy made by create, and each copy shares
 * the same captured view model.
 */
package app.notes.ui;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import app.notes2.DefaultNotebook;

import app.ui.common.ActivitySyncBinding;

import app.notebook.model.EditDialogViewData;

public final class LoadStateLambda extends SuspendLambda implements Function2 {
   public final NotebooksViewModel viewModel;

   public LoadStateLambda(NotebooksViewModel viewModel, Continuation completion) {
      super(2, completion);
      this.viewModel = viewModel;
   }

   @Override
   public final Continuation create(Object input, Continuation completion) {
      return new LoadStateLambda(this.viewModel, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((LoadStateLambda) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // A failed resume result is rethrown here, before either provider is read.
      kotlin.ResultKt.throwOnFailure(result);
      NotebooksViewModel viewModel = this.viewModel;
      DefaultNotebook defaultNotebook = viewModel.defaultNotebookProvider.get();
      ActivitySyncBinding binding = viewModel.syncBindingProvider.get();
      // The first argument is null, the same number fills both the fourth and fifth places, and
      // the last is 0.
      viewModel.editDialogState.setValue(new EditDialogViewData(null, defaultNotebook, binding, 2131886561, 2131886561, 0));
      return Unit.INSTANCE;
   }
}
