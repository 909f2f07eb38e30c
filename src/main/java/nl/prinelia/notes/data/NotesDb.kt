package nl.prinelia.notes.data

import app.notes2.NoteTitle
import app.notes2.RawContent
import domain.AppDatabase
import kotlinx.coroutines.runBlocking
import nl.prinelia.notes.database.NotesRoomDb
import nl.prinelia.notes.exceptions.SaveFailedException
import nl.prinelia.notes.helpers.DateHelper
import nl.prinelia.notes.models.Note
import time.Timestamp

/**
 * The notes store as the file importers (backup/TxtImporter, XmlImporter) use it: what the raw-SQLite
 * NotesDb.java beside this file (out of the build) gave them, over the Room store (notes.db). A
 * transaction begun here covers the saves made on the same thread.
 */
class NotesDb(private val room: NotesRoomDb, store: AppDatabase) {

    @JvmField
    val notes = Notes(room, store)

    fun beginTransaction() = room.beginTransaction()

    fun setTransactionSuccessful() = room.setTransactionSuccessful()

    fun endTransaction() = room.endTransaction()

    class Notes(private val room: NotesRoomDb, private val store: AppDatabase) {

        /**
         * As NotesTable.removeSyncStatusFromAllNotes: the notes that are neither trashed nor deleted
         * count as never synced (no warning, revision, path or external id), so the next sync uploads them again.
         */
        fun removeSyncStatusFromAllNotes() {
            room.openHelper.writableDatabase.execSQL("UPDATE notes SET synced = 0, hasWarning = 0, externalRevision = NULL, " +
                "externalPath = NULL, externalId = NULL WHERE trashed = 0 AND deleted = 0")
        }

        /** The first note with this title, update time (UNIX seconds) and notebook, or null. */
        fun getByTitleAndUpdated(title: String?, updated: Long, notebookId: Long): Note? =
            room.query("SELECT id FROM notes WHERE title = ? AND updated = ? AND notebookId = ? LIMIT 1",
                arrayOf(title ?: "", updated, notebookId)).use {
                if (it.moveToFirst()) Note(title = title, notebookId = notebookId, id = it.getLong(0), updated = updated) else null
            }

        /**
         * Stores a new note. As NotesTable.save: a whitespace-only title or a null text is refused, a
         * note without a creation time is created now, and the update time is now.
         */
        @Throws(SaveFailedException::class)
        fun save(note: Note) {
            if (note.title != null && note.title!!.trim().isEmpty()) {
                throw SaveFailedException("Title may not be empty")
            }
            val text = note.text ?: throw SaveFailedException("Text may not be null")
            if (note.created <= 0) {
                note.created = DateHelper.unixTimestamp()
            }
            note.updated = DateHelper.unixTimestamp()
            val stored = app.notes2.Note(
                createdDate = Timestamp.fromEpochSeconds(note.created),
                updatedDate = Timestamp.fromEpochSeconds(note.updated),
                notebookId = note.notebookId,
                title = NoteTitle(note.title ?: ""),
                content = RawContent(text, null)
            )
            note.id = runBlocking { store.createNote(stored) }.id
        }
    }
}
