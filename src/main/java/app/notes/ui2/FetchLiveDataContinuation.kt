package app.notes.ui2

import androidx.lifecycle.MutableLiveData as P
import app.notes2.NotebookId
import kotlinx.coroutines.CoroutineScope

/**
 * Unwraps a suspendable use case inside a LiveData; a failure is stored as null.
 */
class FetchLiveDataContinuation(
    private var liveData: P<Any?>,
    private var viewModel: NotesViewModel,
    private var noteId: Long
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val result = viewModel.noteDeleteUseCase.getNotebookById(NotebookId(noteId))
        // A failed result is posted as null instead of being rethrown.
        liveData.postValue(result.getOrNull())
    }
}
