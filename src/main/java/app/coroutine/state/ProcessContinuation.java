/*
 * Holds the paused state of the picture storage's process call. invokeSuspend stores the result,
 * sets the sign bit of state, and re-enters process with this object. A suspension marker is
 * returned unchanged, and other values are wrapped in Result.
 */
package app.coroutine.state;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProcessContinuation extends ContinuationImpl {
    public final PictureStorage owner;
    public Object result;
    public int state;

    public ProcessContinuation(PictureStorage pictureStorage, Continuation continuation) {
        super(continuation);
        this.owner = pictureStorage;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        Object value = this.owner.process(null, this);
        return value == CoroutineSingletons.COROUTINE_SUSPENDED ? value : new app.common.Result(value);
    }
}
