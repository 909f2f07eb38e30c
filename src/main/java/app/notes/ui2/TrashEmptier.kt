package app.notes.ui2

import app.notes2.Note

internal suspend fun NotesViewModel.emptyTrash(notes: List<Note>) {
    clearSelection()
    noteTagUseCase.restoreNotes(notes)
    archiveTrigger.send(notes)
    // Cleared last, after the notes have been sent to archiveTrigger.
    selectionState.clear()
}
