package app.cloud.dropbox;

import A4.d_2;
import C4.c_2;

import java.util.ArrayList;

/**
 * Resume frame for DropboxRepository.listFolder, keeping an entries list across suspensions.
 */
public final class EntriesContinuation extends c_2 {

    public final DropboxRepository owner;
    public ArrayList entries;
    public Object result;
    public int state;

    public EntriesContinuation(DropboxRepository dropboxrepository, d_2 continuation) {
        super(continuation);
        this.owner = dropboxrepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Sets the sign bit of state and re-enters listFolder with null arguments.
        state |= Integer.MIN_VALUE;
        return owner.listFolder(null, null, this);
    }
}
