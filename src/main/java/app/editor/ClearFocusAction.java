/*
 * Coroutine body that makes the editor activity's view model load its templates. It captures only
 * the activity and finishes with Unit without suspending.
 */
package app.editor;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity;

public final class ClearFocusAction extends SuspendLambda implements Function2 {
    public final EditNoteActivity $activity;

    public ClearFocusAction(EditNoteActivity $activity, Continuation $completion) {
        super(2, $completion);
        this.$activity = $activity;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> $completion) {
        return new ClearFocusAction(this.$activity, $completion);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // Each call goes through create, so every launch gets its own instance bound to the given
        // continuation. The body then runs immediately and returns Unit.
        return ((ClearFocusAction) create(coroutineScope, (Continuation<?>) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure($result);
        // Only the view model call happens here; any loading work is left to loadTemplates.
        this.$activity.getViewModel().loadTemplates();
        return Unit.INSTANCE;
    }
}
