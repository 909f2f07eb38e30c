/*
 * Carries the suspended state of a PasswordPrompt.loadKey call and restarts that call when it is
 * resumed.
 */
package app.di;

import app.sync3.SyncPayload;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeB extends ContinuationImpl {
    public SyncPayload source;
    public String key;
    public Object value;
    public Object result;
    public int label;
    public final PasswordPrompt owner;

    public ResumeB(PasswordPrompt sessionStore, Continuation completion) {
        super(completion);
        this.owner = sessionStore;
    }

    @Override
    public final Object invokeSuspend(Object output) {
        this.result = output;
        this.label |= Integer.MIN_VALUE;
        // Keeps the resumed value, sets the top bit of label and re-enters loadKey with a null
        // first argument and this continuation.
        return owner.loadKey(null, this);
    }
}
