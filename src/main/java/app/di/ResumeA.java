/*
 * Carries the suspended state of a PasswordPrompt.encrypt call and restarts that call when it is
 * resumed.
 */
package app.di;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import metadata.FileMetadata2;
import java.io.Serializable;

public final class ResumeA extends ContinuationImpl {
    public PasswordPrompt repository;
    public FileMetadata2 target;
    public Serializable state;
    public Object result;
    public int label;
    public final PasswordPrompt owner;

    public ResumeA(PasswordPrompt repository, Continuation completion) {
        super(completion);
        this.owner = repository;
    }

    @Override
    public final Object invokeSuspend(Object output) {
        this.result = output;
        // Sets the top bit of label and leaves its lower bits unchanged before encrypt is
        // re-entered with only this continuation non-null.
        this.label |= Integer.MIN_VALUE;
        return owner.encrypt(null, null, null, this);
    }
}
