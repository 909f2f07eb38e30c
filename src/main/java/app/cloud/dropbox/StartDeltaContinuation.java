package app.cloud.dropbox;

import A4.d_2;
import C4.c_2;

/**
 * Resume frame for DropboxRepository.getCurrentCursor.
 */
public final class StartDeltaContinuation extends c_2 {

    public final DropboxRepository owner;
    public Object result;
    public int state;

    public StartDeltaContinuation(DropboxRepository dropboxrepository, d_2 continuation) {
        super(continuation);
        this.owner = dropboxrepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Sets the sign bit of state and re-enters getCurrentCursor with this object.
        state |= Integer.MIN_VALUE;
        return DropboxRepository.getCurrentCursor(owner, this);
    }
}
