/*
 * Looks the id up through the delete use case and opens the result by its own id.
 */
package app.notes.ui2

import app.notes2.Notebook2
import logging.Log2

/** Opens a newly created notebook unless it is read-only. */
suspend fun selectCreatedNotebook(
    viewModel: NoteListViewModel,
    notebookId: Long,
): Unit {
    // getOrThrow rethrows a failed lookup, so nothing is logged or opened.
    val notebook = viewModel.noteDeleteUseCase.getNotebookById(notebookId).getOrThrow()
    if (notebook is Notebook2 && !notebook.info.isReadOnly) {
        Log2.logger.info("Notebook created, going to select it")
        val id = notebook.id
        viewModel.openNote(id)
    }
}
