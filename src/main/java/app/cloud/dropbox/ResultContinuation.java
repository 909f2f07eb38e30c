package app.cloud.dropbox;

import A4.d_2;
import C4.c_2;

/**
 * Resume frame for DropboxRepository.getCursor.
 */
public final class ResultContinuation extends c_2 {

    public final DropboxRepository owner;
    public Object result;
    public int state;

    public ResultContinuation(DropboxRepository dropboxrepository, d_2 continuation) {
        super(continuation);
        this.owner = dropboxrepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Sets the sign bit of state and re-enters getCursor with this object and a null argument.
        state |= Integer.MIN_VALUE;
        return DropboxRepository.getCursor(this, owner, null);
    }
}
