package app.noteslist

import app.notes.ui2.NotesViewModel
import app.notes2.UserNotebook
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Back in a nested notebook: the list shows its parent. */
class NavigateUpTask(
    private val viewModel: NotesViewModel,
    private val folder: UserNotebook,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.openNote(folder.parentId.value)
    }
}
