/*
 * When invoked, runs the view-model action picked by mode: modes 0, 3 and any unlisted value
 * cancel the matching job and launch a replacement in the view model's scope, so only the newest
 * run of each job stays active, while modes 1 and 2 call updateNoteState at once.
 */
package app.notes.ui2

import androidx.lifecycle.viewModelScope
import app.notes.livedata.LiveValue as MutableLiveValue
import kotlinx.coroutines.launch

// Each mode cancels and restarts one of the view model's jobs, or re-emits the sort mode state.
class MediatorObserver(val fragment: NotesViewModel, val target: MutableLiveValue, val mode: Int) : Function0<Unit> {
    override fun invoke() {
        when (mode) {
            0 -> {
                fragment.selectedNoteJob?.cancel(null)
                fragment.selectedNoteJob = fragment.viewModelScope.launch {
                    fragment.collect(target)
                }
            }
            1, 2 -> fragment.updateNoteState(target)
            3 -> {
                // Captured before the new coroutine starts, so it works on the state as of this
                // call.
                val state = fragment.notesState.value
                fragment.refreshJob?.cancel(null)
                fragment.refreshJob = fragment.viewModelScope.launch {
                    fragment.updateListsAndFetchDetailsInBackground(target, state)
                }
            }
            else -> {
                fragment.noteListJob?.cancel(null)
                fragment.noteListJob = fragment.viewModelScope.launch {
                    fragment.loadAndSelectNote(target)
                }
            }
        }
    }
}
