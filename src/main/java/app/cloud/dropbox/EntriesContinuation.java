package app.cloud.dropbox;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.ArrayList;

/**
 * Resume frame for DropboxRepository.listFiles, keeping an entries list across suspensions.
 */
public final class EntriesContinuation extends ContinuationImpl {

    public final DropboxRepository owner;
    public ArrayList entries;
    public Object result;
    public int state;

    public EntriesContinuation(DropboxRepository dropboxrepository, Continuation continuation) {
        super(continuation);
        this.owner = dropboxrepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Sets the sign bit of state and re-enters listFiles with null arguments.
        state |= Integer.MIN_VALUE;
        return owner.listFiles(null, null, this);
    }
}
