package app.notes.ui2

import app.notes2.Note
import app.notes2.Notebook
import app.logbook.NoteRepositoryImpl

/** Updates [notebooks] for [notebook], clears the selection and posts a message. */
suspend fun showNotebookMessage(
    viewModel: NoteListViewModel,
    notebooks: List<Note>,
    notebook: Notebook,
): Unit {
    val appDatabase = viewModel.appDatabase
    val notebookId = notebook.id
    (appDatabase as NoteRepositoryImpl).updateNotesInNotebook(notebooks, notebookId, null)
    (viewModel).selectionState.clear()
    viewModel.errorMessageEvents.post(2131886615)
}
