/*
 * Holds the paused state of the store's merge call, carrying a picture and an inner store.
 * invokeSuspend stores the result, sets the sign bit of state, and re-enters merge with this
 * object.
 */
package app.coroutine.state;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import pictures.Picture;

public final class MergeContinuation extends ContinuationImpl {
    public ContentStore inner;
    public Object result;
    public int state;
    public Picture source;
    public final ContentStore owner;

    public MergeContinuation(ContentStore contentStore, Continuation continuation) {
        super(continuation);
        this.owner = contentStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        Object value = this.owner.merge(0L, null, this);
        // A suspension marker passes through, and any finished value is wrapped in Result.
        return value == CoroutineSingletons.COROUTINE_SUSPENDED ? value : new app.common.Result(value);
    }
}
