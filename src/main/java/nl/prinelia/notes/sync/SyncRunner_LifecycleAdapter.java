/*
 * Forwards ON_PAUSE and ON_RESUME from a lifecycle owner to a SyncRunner, passing the owner along.
 * ON_ANY dispatches and all other events are ignored.
 */
package nl.prinelia.notes.sync;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * An adapter to know which methods in a lifecycle owner should be called.
 */
public class SyncRunner_LifecycleAdapter implements GeneratedAdapter {

    public final SyncRunner runner;

    public SyncRunner_LifecycleAdapter(SyncRunner runner) {
        this.runner = runner;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                            boolean onAny, MethodCallsLogger logger) {
        // With no logger, every matching callback runs without asking for approval.
        boolean callMethods = logger != null;
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!callMethods || logger.approveCall("onPause", 1)) {
                runner.onPause(owner);
            }
            // Returning here skips the resume check, which could not match a pause event anyway.
            return;
        }

        if (event == Lifecycle.Event.ON_RESUME) {
            if (!callMethods || logger.approveCall("onResume", 1)) {
                runner.onResume(owner);
            }
        }
    }
}
