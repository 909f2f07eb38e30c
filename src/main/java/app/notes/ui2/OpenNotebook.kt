package app.notes.ui2

import app.notes2.Notebook
import app.notes2.NoteId

/**
 * Opens the notebook picked in the notebook picker. The notes that were selected when it was
 * picked are moved into it first, and the selection ends.
 */
suspend fun NotesViewModel.openNotebook(previousNotes: List<Long>, notebook: Notebook) {
    if (previousNotes.isNotEmpty()) {
        appDatabase.moveNotes(previousNotes.map { NoteId(it) }, notebook.id, null)
        selectionState.clear()
    }
    openNote(notebook.id.value)
}
