/*
 * Clears the selection, restores the given notes by id, publishes them to archiveTrigger, then
 * empties selectionState.
 */
package app.notes.ui2

import app.notes2.Note
import app.notes2.NoteId

internal suspend fun NotesViewModel.emptyTrash(notes: List<Note>) {
    clearSelection()
    noteTagUseCase.restoreNotes(notes.map { NoteId(it.id) })
    archiveTrigger.value = notes
    selectionState.clear()
}
