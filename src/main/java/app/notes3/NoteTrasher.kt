package app.notes3

import app.logbook.LogbookContext
import app.logbook.logAction
import app.notes2.NoteId
import domain.AppDatabase
import history.NoteIdTarget
import history.SyncAction
import timber.log.Timber

class NoteTrasher(
    private val queue: LogbookContext,
    private val noteDao: AppDatabase
) {

    /**
     * Trashes the whole batch in one call, then logs one Editing entry per id; an empty list logs
     * nothing.
     */
    suspend operator fun invoke(notes: List<NoteId>) {
        Timber.i("Going to trash notes $notes")
        noteDao.deleteNotes(notes, updateTimestamp = false)
        notes.forEach { noteId ->
            queue.logAction(SyncAction.Editing, NoteIdTarget(noteId.id), message = "Trashed note")
        }
    }
}
