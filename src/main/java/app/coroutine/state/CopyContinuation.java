/*
 * Holds the paused state of the store's copy call, carrying a picture, a note, a position and a
 * second store. On resume it stores the result, sets the sign bit of state, and returns copy's
 * value unwrapped.
 */
package app.coroutine.state;

import app.notes2.Note;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import pictures.Picture;

public final class CopyContinuation extends ContinuationImpl {
    public ContentStore pickup;
    public long position;
    public final ContentStore owner;
    public Object result;
    public Picture source;
    public int state;
    public Note terminal;

    public CopyContinuation(ContentStore contentStore, Continuation continuation) {
        super(continuation);
        this.owner = contentStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.copy(0L, null, this);
    }
}
