/*
 * Looks up the parent by parentId and opens it by its raw id value.
 */
package app.notes.ui2

import app.notes2.Notebook
import app.notes2.Notebook2
import app.notes2.NotebookId
import logging.Log2

/** Opens the parent of [notebook]. */
suspend fun selectParentNotebook(
    viewModel: NoteListViewModel,
    notebook: Notebook,
): Unit {
    Log2.logger.info("Going to select parent notebook")
    // Throws for an argument that is not a Notebook2, or through getOrThrow when the lookup fails.
    val parent = viewModel.noteDeleteUseCase.getNotebookById(
                    NotebookId((notebook as Notebook2).parentId),
                ).getOrThrow()
    val parentId = parent.id
    viewModel.openNote(parentId.value)
}
