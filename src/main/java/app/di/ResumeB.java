package app.di;

import A4.d_2;
import C4.c_2;
import app.sync3.SyncPayload;

public final class ResumeB extends c_2 {
    public SyncPayload source;
    public String key;
    public Object value;
    public Object result;
    public int label;
    public final PasswordPrompt owner;

    public ResumeB(PasswordPrompt sessionStore, d_2 completion) {
        super(completion);
        this.owner = sessionStore;
    }

    @Override
    public final Object invokeSuspend(Object output) {
        this.result = output;
        // Setting label's sign bit marks a resumption; loadKey is re-entered with this object,
        // whose fields hold the saved progress.
        this.label |= Integer.MIN_VALUE;
        return owner.loadKey(null, this);
    }
}
