package app.lambdas

import android.util.Log
import android.view.ViewGroup
import androidx.fragment.app.DefaultSpecialEffectsController
import app.callbacks.ActionCallback
import kotlin.jvm.internal.Ref

// Kind 2 of DispatchLambda, moved out of DispatchLambda.kt: it is the body of a lambda in the
// fragment library's TransitionEffect.onStart and uses that internal class's members
// (transitionImpl, controller, firstOut, lastIn) with no public equivalent.
internal fun startTransitionEffect(arg0: Any?, arg1: Any?, arg2: Any?, arg3: Any?) {
    val operation = arg0 as DefaultSpecialEffectsController.TransitionEffect
    val oldFragment = operation.transitionImpl
    val container = arg1 as ViewGroup
    val oldFragmentRef = arg2

    // The result is stored on operation.controller before the null check, so controller is
    // already null when the exception below is thrown.
    val transitionImpl = oldFragment.controlDelayedTransition(container, oldFragmentRef)
    operation.controller = transitionImpl
    if (transitionImpl == null) {
        throw IllegalStateException(
            "Unable to start transition $oldFragmentRef for container $container."
        )
    }

    val mutableCancellationSignal: Ref.ObjectRef<Any?> = arg3 as Ref.ObjectRef<Any?>
    // The cancellation callback is set only after the transition has started, and it
    // is bound to this operation and container.
    mutableCancellationSignal.element = ActionCallback(27, operation, container)
    // Level 2 is Log.VERBOSE, so this message appears only when verbose logging is
    // enabled for the tag.
    if (Log.isLoggable("FragmentManager", 2)) {
        Log.v(
            "FragmentManager",
            "Started executing operations from " + operation.firstOut + " to " + operation.lastIn
        )
    }
}
