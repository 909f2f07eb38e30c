package app.noteslist

import app.notes.ui2.NotesViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** A notebook tapped in the list: the list shows it. */
class OpenFolderTask(
    private val viewModel: NotesViewModel,
    private val folderId: Long,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.openNote(folderId)
    }
}
