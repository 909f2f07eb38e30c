/*
 * Forwards lifecycle events from a LifecycleOwner to a SecurityRepository. On each dispatch that
 * is not ON_ANY, the matching repository callback runs for pause, resume or destroy, and every
 * other event is dropped. When a MethodCallsLogger is supplied, each callback runs only if the
 * logger's approveCall returns true for that method name.
 */
package nl.prinelia.notes.security;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * An adapter to know which methods in a lifecycle owner should be called.
 */
public class SecurityRepository_LifecycleAdapter implements GeneratedAdapter {

    public final SecurityRepository repository;

    public SecurityRepository_LifecycleAdapter(SecurityRepository repository) {
        this.repository = repository;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                            boolean onAny, MethodCallsLogger logger) {
        // A null logger means no approval is asked and the matching callback runs directly.
        boolean callMethods = logger != null;
        // Calls dispatched for ON_ANY are ignored; ON_PAUSE, ON_RESUME and ON_DESTROY reach the repository.
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!callMethods || logger.approveCall("onPause", 1)) {
                repository.onPause();
            }
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!callMethods || logger.approveCall("onResume", 1)) {
                repository.onResume();
            }
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!callMethods || logger.approveCall("onDestroy", 1)) {
                repository.onDestroy();
            }
        }
    }
}
