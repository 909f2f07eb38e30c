/*
 * Coroutine body that records a notebook choice in the view model. create copies the captured view
 * model and notebook into a fresh instance, and invoke runs it at once. invokeSuspend then stores
 * the notebook in dateState without suspending.
 */
package app.editor;

import app.notes2.Notebook;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

public final class SelectNotebookAction extends SuspendLambda implements Function2 {
    public final Notebook $notebook;
    public final NoteEditorViewModel $viewModel;

    public SelectNotebookAction(NoteEditorViewModel $viewModel, Notebook $notebook, Continuation $completion) {
        super(2, $completion);
        this.$viewModel = $viewModel;
        this.$notebook = $notebook;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> $completion) {
        return new SelectNotebookAction(this.$viewModel, this.$notebook, $completion);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((SelectNotebookAction) create(coroutineScope, (Continuation<?>) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure($result);
        // SaveDraftAction reads the notebook id from this state, so a draft saved afterwards is
        // filed under this notebook.
        this.$viewModel.dateState.setValue(this.$notebook);
        return Unit.INSTANCE;
    }
}
