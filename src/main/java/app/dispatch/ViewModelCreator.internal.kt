package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import app.tasks.IndexedRunnable

// Index 12 of ViewModelCreator, moved out of ViewModelCreator.kt: ComponentActivity's back
// dispatcher, whose fallback runs the activity's super.onBackPressed() and whose invoker observer
// is added by a private method; neither has a public equivalent (the public form is
// owner.onBackPressedDispatcher, which returns the activity's one instance instead of a new one).
internal fun ViewModelCreator.backDispatcher(): OnBackPressedDispatcher {
    // Each call creates a new dispatcher. Callers must keep the returned instance
    // rather than invoking this again.
    val dispatcher = OnBackPressedDispatcher(Runnable { ComponentActivity.`access$onBackPressed$s1027565324`(owner) })
    if (Build.VERSION.SDK_INT >= 33) {
        // The back invoker observer must be registered on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Registration is posted, so the dispatcher can be returned before its
            // invoker observer is attached.
            Handler(Looper.getMainLooper()).post(IndexedRunnable(9, owner, dispatcher))
        } else {
            // On the main thread, registration finishes before the dispatcher is
            // returned.
            ComponentActivity.`access$addObserverForBackInvoker`(owner, dispatcher)
        }
    }
    return dispatcher
}
