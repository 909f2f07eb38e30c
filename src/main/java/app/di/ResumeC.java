/*
 * Saves the local state of a suspended PasswordPrompt.decrypt call, including a count, tag and
 * name, and resumes that call.
 */
package app.di;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;


public final class ResumeC extends ContinuationImpl {
    public PasswordPrompt repository;
    public MetadataFile config;
    public Integer count;
    public String tag;
    public String name;
    public Object result;
    public int label;
    public final PasswordPrompt owner;

    public ResumeC(PasswordPrompt manager, Continuation completion) {
        super(completion);
        this.owner = manager;
    }

    @Override
    public final Object invokeSuspend(Object output) {
        this.result = output;
        // Setting the sign bit of label leaves its lower bits unchanged before decrypt is called
        // again with this continuation.
        this.label |= Integer.MIN_VALUE;
        return owner.decrypt(null, this);
    }
}
