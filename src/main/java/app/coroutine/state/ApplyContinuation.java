/*
 * Holds the paused state of the template loader's loadEntries call, carrying an entries list and a
 * flag. invokeSuspend stores the result, sets the sign bit of state, and re-enters loadEntries
 * with this object.
 */
package app.coroutine.state;

import java.util.List;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ApplyContinuation extends ContinuationImpl {
    public List entries;
    public boolean flag;
    public final TemplateLoader owner;
    public Object result;
    public int state;

    public ApplyContinuation(TemplateLoader templateLoader, Continuation continuation) {
        super(continuation);
        this.owner = templateLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        Object loadEntries = this.owner.loadEntries(null, false, this);
        // Only a non-suspended value is wrapped in Result, so the caller can still see the
        // suspension marker and wait.
        return loadEntries == CoroutineSingletons.COROUTINE_SUSPENDED ? loadEntries : new app.common.Result(loadEntries);
    }
}
