/*
 * Restores trashed notes by calling deleteNotes with false on the whole batch, then logs one
 * editing entry per id; the log runs only after the batch call returns.
 */
package app.notes3

import domain.AppDatabase
import app.logbook.LogbookContext
import app.notes2.NoteId
import app.sync.NoteIdTarget
import app.sync.SyncAction

class NoteRestorer(
    private val trashRepository: LogbookContext,
    private val repository: AppDatabase
) {
    suspend fun restoreNotes(ids: List<NoteId>) {
        repository.deleteNotes(ids, false)
        ids.forEach { noteId ->
            trashRepository(
                SyncAction.Editing,
                NoteIdTarget(noteId.id),
                "Restored note from trash"
            )
        }
    }
}
