package app.notes.ui2

import androidx.lifecycle.P
import kotlinx.coroutines.CoroutineScope

class ObserveNoteContinuation(
    private val viewModel: NotesViewModel,
    private val liveData: P<Any?>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with(viewModel) {
            // noteIdState must hold a non-null Long, or the cast throws. A null query is allowed.
            val selectedNoteId: Long = noteIdState.d() as Long
            val query = searchQuery.d() as String?
            noteRepository.findMatches(selectedNoteId, query, true)
                .onSuccess { note ->
                    liveData.j(note)
                }.onFailure { t ->
                    H9.b_2.a.v(t)
                    // On failure nothing is posted and the selected note is closed.
                    closeSelectedNote()
                }
        }
    }
}
