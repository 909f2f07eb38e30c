package app.noteslist

import app.notes.ui2.NotesViewModel
import app.noteslist.events.OpenNoteEvent
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * A note tapped in the list: on a wide screen it is shown beside the list, otherwise the screen
 * gets OpenNoteEvent and opens it in the editor.
 */
class OpenNoteTask(
    private val viewModel: NotesViewModel,
    private val noteId: Long,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (viewModel.isTablet.value == true) viewModel.selectNote(noteId, false)
        else viewModel.eventFlow.emit(OpenNoteEvent(noteId, -1, -1))
    }
}
