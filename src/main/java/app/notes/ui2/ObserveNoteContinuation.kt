/*
 * Loads the selected note through the repository, matched against the current search query, and
 * sets it on the given LiveData. A failure is logged and the selected note is closed. noteIdState
 * must hold a Long, or the cast throws.
 */
package app.notes.ui2

import androidx.lifecycle.MutableLiveData
import timber.log.Timber
import kotlinx.coroutines.CoroutineScope

class ObserveNoteContinuation(
    private val viewModel: NotesViewModel,
    private val liveData: MutableLiveData<Any?>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with(viewModel) {
            val selectedNoteId: Long = noteIdState.value as Long
            val query = searchQuery.value as String?
            noteRepository.findMatches(selectedNoteId, query, true)
                .onSuccess { note ->
                    liveData.value = note
                }.onFailure { t ->
                    Timber.e(t)
                    closeSelectedNote()
                }
        }
    }
}
