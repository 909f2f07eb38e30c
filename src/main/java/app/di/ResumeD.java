/*
 * Keeps the tag, provider, attempt number and token of a suspended PasswordPrompt.decryptWithKey
 * call so that the call can continue on resume.
 */
package app.di;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;


public final class ResumeD extends ContinuationImpl {
    public PasswordPrompt repository;
    public String tag;
    public String provider;
    public int attempt;
    public String token;
    public Object result;
    public int label;
    public final PasswordPrompt owner;

    public ResumeD(PasswordPrompt resolver, Continuation completion) {
        super(completion);
        this.owner = resolver;
    }

    @Override
    public final Object invokeSuspend(Object output) {
        this.result = output;
        this.label |= Integer.MIN_VALUE;
        // Re-enters decryptWithKey with null, 0 and null as its inputs and this continuation last,
        // after marking the top bit of label.
        return owner.decryptWithKey(null, 0, null, null, this);
    }
}
