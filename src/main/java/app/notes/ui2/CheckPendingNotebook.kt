package app.notes.ui2

import app.notes2.InsertResult
import app.notes2.Notebook2

/** Cancels loading if the pending notebook can still be used, else resets the pending id to 0. */
suspend fun checkPendingNotebook(
    viewModel: NoteListViewModel,
): Unit {
    val pending = viewModel.selectedNoteId.value
    val result = viewModel.noteDeleteUseCase.getNotebookById(
                    (pending).id,
                )
    // getOrNull turns a failed lookup into null instead of throwing.
    val notebook = result.getOrNull()
    // A missing notebook or an archived Notebook2 resets the pending id to 0. Any other notebook
    // cancels loading.
    if (notebook != null && (notebook !is Notebook2 || !notebook.info.isArchived)) {
        viewModel.cancelNoteLoading()
    } else {
        viewModel.selectedNoteId.value =
                            InsertResult(0)
    }
}
