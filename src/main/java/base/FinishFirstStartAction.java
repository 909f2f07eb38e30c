package base;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import nl.prinelia.notes.intro.FirstStartActivity;

/**
 * Run when the intro's last slide is finished: the terms shown there count as accepted, and the
 * notes open.
 */
public final class FinishFirstStartAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FirstStartActivity $activity;

    public FinishFirstStartAction(FirstStartActivity $activity, Continuation $completion) {
        super(2, $completion);
        this.$activity = $activity;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> $completion) {
        return new FinishFirstStartAction(this.$activity, $completion);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((FinishFirstStartAction) create(coroutineScope, (Continuation<?>) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure($result);
        // Remember that the terms were accepted before the notes start, as they check it.
        this.$activity.getPrefs().sharedPreferences.edit().putBoolean("acceptedTerms", true).apply();
        this.$activity.openNotes();
        return Unit.INSTANCE;
    }
}
