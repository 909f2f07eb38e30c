/*
 * Holds the paused state of the sender's shareEntry call. invokeSuspend stores the result, sets
 * the sign bit of state, and re-enters shareEntry with this object. A suspension marker is
 * returned unchanged, and any other value is wrapped in Result.
 */
package app.coroutine.state;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CloseContinuation extends ContinuationImpl {
    public final ExportShareSender owner;
    public Object result;
    public int state;

    public CloseContinuation(ExportShareSender exportShareSender, Continuation continuation) {
        super(continuation);
        this.owner = exportShareSender;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        Object shareEntry = this.owner.shareEntry(null, this);
        return shareEntry == CoroutineSingletons.COROUTINE_SUSPENDED ? shareEntry : new app.common.Result(shareEntry);
    }
}
