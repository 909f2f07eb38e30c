package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.FullyDrawnReporter
import app.backup3.BackupRestoreViewModel
import app.conflict2.ConflictViewModel
import app.keyunlock.KeyUnlockViewModel
import app.main.MainViewModel
import app.notes.ui4.NotesUiViewModel
import app.tasks.IndexedRunnable
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel as getViewModel
import ui.dialog.DialogViewModel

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

// The other indices moved out of ViewModelCreator.kt: 11 (FullyDrawnReporter over the activity's
// private reportFullyDrawnExecutor), 12 (the back dispatcher above) and the view models whose
// classes are not in the tree (EntityViewModel, index 0, takes
// NoteRepo and TagRepo, which are not). Nothing in the project creates ViewModelCreator with these indices.
internal fun ViewModelCreator.missingBranches(): Any =
        when (index) {
            0 ->
                getViewModel(
                    EntityViewModel::class,
                    owner.viewModelStore,
                    null,
                    owner.defaultViewModelCreationExtras,
                    null,
                    owner.getKoinScope(),
                    null,
                )
            2 ->
                getViewModel(
                    KeyUnlockViewModel::class,
                    owner.viewModelStore,
                    null,
                    owner.defaultViewModelCreationExtras,
                    null,
                    owner.getKoinScope(),
                    null,
                )
            8 ->
                getViewModel(
                    NotesUiViewModel::class,
                    owner.viewModelStore,
                    null,
                    owner.defaultViewModelCreationExtras,
                    null,
                    owner.getKoinScope(),
                    null,
                )
            // The reporter's callback is index 10, so it ends in owner.reportFullyDrawn().
            11 ->
                FullyDrawnReporter(owner.reportFullyDrawnExecutor, ViewModelCreator(owner, 10) as () -> Unit)
            // Moved to ViewModelCreator.internal.kt: ComponentActivity's back dispatcher needs its
            // private members (super.onBackPressed, addObserverForBackInvoker).
            12 -> backDispatcher()
            13 ->
                getViewModel(
                    ConflictViewModel::class,
                    owner.viewModelStore,
                    null,
                    owner.defaultViewModelCreationExtras,
                    null,
                    owner.getKoinScope(),
                    null,
                )
            14 ->
                getViewModel(
                    DialogViewModel::class,
                    owner.viewModelStore,
                    null,
                    owner.defaultViewModelCreationExtras,
                    null,
                    owner.getKoinScope(),
                    null,
                )
            17 ->
                getViewModel(
                    BackupRestoreViewModel::class,
                    owner.viewModelStore,
                    null,
                    owner.defaultViewModelCreationExtras,
                    null,
                    owner.getKoinScope(),
                    null,
                )
            26 ->
                getViewModel(
                    MainViewModel::class,
                    owner.viewModelStore,
                    null,
                    owner.defaultViewModelCreationExtras,
                    null,
                    owner.getKoinScope(),
                    null,
                )
            else -> Unit
        }
