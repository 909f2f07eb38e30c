package app.notes.ui2

import android.content.Context
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.viewModelScope
import app.notes.lock.AppLockController
import app.notes.lock.UnlockHost
import nl.prinelia.notes.R
import app.notes.util.fire
import app.notes3.NoteDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation

/**
 * Reloads the open note into [mediator] when one of its sources changes.
 *
 * The tasks below are launched as coroutine blocks; the view model passes each a null
 * continuation, which they take and do not use.
 */
class NoteSourceObserver(
    private val vm: NotesViewModel,
    private val mediator: MediatorLiveData<NoteDetails>,
    private val mode: Int
) : () -> Unit {
    override fun invoke() {
        vm.reloadCurrentNote(mediator)
    }
}

/**
 * Loads the open note with the search text's hits; a failed load closes the note.
 */
class NoteLoadTask(
    private val vm: NotesViewModel,
    private val mediator: MediatorLiveData<NoteDetails>,
    continuation: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.noteSelectUseCase.loadNote(vm.currentNoteId.value, vm.searchQuery.value, true)
            .onSuccess { mediator.value = it }
            .onFailure { vm.clearNote() }
    }
}

/**
 * Reloads the open note, as a change of its sources does. It doesn't fire reloadTrigger: the
 * activity answers that trigger with loadNotesAsync, which would start this task again.
 */
class NoteReloadTask(private val vm: NotesViewModel, continuation: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.reloadCurrentNote(vm.currentNoteLiveData)
    }
}

/** Rebuilds the note list. */
class ListRefreshTask(private val vm: NotesViewModel, continuation: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fire(vm.refreshTrigger)
    }
}

/** Rebuilds the list and opens the note just created. */
class NoteCreatedTask(
    private val vm: NotesViewModel,
    private val noteId: Long,
    continuation: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.refreshNoteList()
        vm.selectNote(noteId, false)
    }
}

/** Rebuilds the list after a note changed. */
class NoteChangedTask(private val vm: NotesViewModel, continuation: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.refreshNoteList()
    }
}

/**
 * The button of an empty state: asks for the password to show the locked notebook (kind 0) or
 * note. Given, the app is unlocked and the screen shows them again; their lock stays (changing
 * it is the menu's requestNoteUnlock).
 */
class EmptyStateAction(private val vm: NotesViewModel, private val kind: Int) : (Context) -> Unit {
    override fun invoke(context: Context) {
        (vm.appLockManager as AppLockController).requestUnlock(context as UnlockHost, R.string.unlock)
    }
}

/**
 * The action of a prompt snackbar, sent to the screen through the event flow as the
 * NotesActionHandler id to run: the backup reminder (kind 0) and the backup error (kind 1) open
 * the backups section of the settings (id 3). The permission prompt (kind 2) has no handler id.
 */
class SnackbarAction(private val vm: NotesViewModel, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 0 || kind == 1) {
            vm.viewModelScope.launch { vm.eventFlow.emit(3) }
        }
    }
}
