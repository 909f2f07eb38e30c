/*
 * Holds the suspended state of a PasswordPrompt.saveKey call, with its key metadata, sync source
 * and key value, and resumes that call.
 */
package app.di;

import app.sync3.SyncSource;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeE extends ContinuationImpl {
    public EncryptionKeyMetadata config;
    public SyncSource source;
    public String key;
    public Object value;
    public Object result;
    public int label;
    public final PasswordPrompt owner;

    public ResumeE(PasswordPrompt keyStore, Continuation completion) {
        super(completion);
        this.owner = keyStore;
    }

    @Override
    public final Object invokeSuspend(Object output) {
        this.result = output;
        this.label |= Integer.MIN_VALUE;
        // Stores the resumed result and sets the sign bit of label before calling saveKey again
        // with two nulls and this continuation.
        return owner.saveKey(null, null, this);
    }
}
