/*
 * Trashes a batch of notes with one database call and logs one Editing entry per id, through
 * either invoke or trashNotes.
 */
package app.notes3

import app.logbook.LogbookContext
import app.notes2.NoteId
import domain.AppDatabase
import app.sync.NoteIdTarget
import app.sync.SyncAction
import logging.Log2

class NoteTrasher(
    private val queue: LogbookContext,
    private val noteDao: AppDatabase
) {

    suspend operator fun invoke(notes: List<NoteId>) {
        Log2.i("Going to trash notes $notes")
        noteDao.deleteNotes(notes, isTrashed = true)
        // Entries are queued only after the batch update returns, so a thrown failure logs
        // nothing.
        notes.forEach { noteId ->
            queue(SyncAction.Editing, NoteIdTarget(noteId.id), "Trashed note")
        }
    }

    // The view model's trash continuations call it under this name.
    suspend fun trashNotes(notes: List<NoteId>) = invoke(notes)
}
