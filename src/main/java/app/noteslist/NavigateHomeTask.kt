package app.noteslist

import app.notes.ui2.NotesViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Back in a top-level notebook or the trash: the list shows all notes (the root notebook, 0). */
class NavigateHomeTask(
    private val viewModel: NotesViewModel,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.openNote(0L)
    }
}
