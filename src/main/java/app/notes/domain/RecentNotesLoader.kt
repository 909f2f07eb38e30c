package app.notes.domain

import app.notes2.Note
import domain.AppDatabase

/**
 * The most recently updated notes, newest first; trashed notes are left out.
 */
class RecentNotesLoader(private val database: AppDatabase) {
    suspend fun load(limit: Int, excludeLocked: Boolean): List<Note> =
        database.getAllNotes()
            .filter { !it.isTrashed && !(excludeLocked && it.isLocked) }
            .sortedByDescending { it.updatedDate }
            .take(limit)
}
