/*
 * Declares the suspending notes store. It covers single-note lookups by local id, remote id,
 * title, external id or path; lists by notebook, encryption key, search, sync state and trash; and
 * bulk deletes, moves, updates and warning flags. Single-note lookups return a nullable Note when
 * nothing matches, and list queries return lists. Every member is a suspend function, so it must
 * be called from a coroutine.
 */
package domain

import app.notes2.Note
import app.notes2.NoteFilter
import app.notes2.NoteId
import app.notes2.NotebookId

/**
 * The notes store. [app.logbook.NoteRepositoryImpl] implements it over the Room note DAO.
 */
interface AppDatabase {
    suspend fun getAllNotes(): List<Note>
    /**
     * Single-note members take the local id as a plain Long. The bulk members moveNotes,
     * deleteNotes and updateNotes take NoteId lists instead.
     */
    suspend fun getNoteById(id: Long): Note?
    suspend fun getNoteByRemoteId(remoteId: String): Note?
    suspend fun getNoteByTitle(title: String, notebookId: Long): Note?
    suspend fun getNotesWithoutTextNormalized(): List<Note>
    /**
     * Encryption key ids are strings, unlike the Long ids of notes and notebooks.
     */
    suspend fun getNotesByEncryptionKey(encryptionKeyId: String): List<Note>
    suspend fun getNoteByExternalId(externalId: String): Note?
    suspend fun getNoteByExternalPath(externalPath: String): Note?
    suspend fun findNoteByPathExcluding(externalPath: String, excludeNoteId: Long): Note?
    suspend fun findNotesWithTitle(otherNoteId: Long, notebookId: Long, title: String): List<Note>
    suspend fun getNotesInNotebook(notebookId: Long): List<Note>
    suspend fun getNotePreviewsInNotebook(notebookId: Long): List<Note>
    suspend fun searchNotes(query: String, filter: NoteFilter?, isPremium: Boolean, excludedNotebooks: List<NotebookId>): List<Note>
    suspend fun getNotesExcludingNotebooks(limit: Int, excludedNotebooks: List<NotebookId>): List<Note>
    suspend fun getUnsyncedNotes(): List<Note>
    suspend fun getTrashedNotePreviews(): List<Note>
    suspend fun getNotesWithSyncIssues(): List<Note>
    suspend fun getPendingDownloads(): List<Note>
    suspend fun getExpiredTrashedNotes(): List<Note>
    suspend fun removeNote(noteId: Long)
    suspend fun purgeTrashedNotes(notebookId: Long)
    suspend fun clearNotes()
    suspend fun clearTemporaryNotes()
    suspend fun countNotesInNotebook(notebookId: Long): Int
    suspend fun getChangedNotesCount(since: Long): Int
    suspend fun deleteOldNotes(notebookId: Long)
    suspend fun deleteOldTemporaryNotes()
    suspend fun moveNotes(noteIds: List<NoteId>, newNotebookId: NotebookId, updated: Long?)
    suspend fun deleteTemporaryNotes()
    suspend fun setNoteLocked(id: Long, value: Boolean)
    suspend fun deleteNote(noteId: Long)
    suspend fun deleteNotes(noteIds: List<NoteId>, isTrashed: Boolean)
    /**
     * Returns the id assigned to the newly stored note.
     */
    suspend fun createNote(note: Note): NoteId
    suspend fun updateNote(note: Note)
    suspend fun updateNotes(noteIds: List<NoteId>)
    suspend fun addWarning(noteId: Long)
    suspend fun clearWarning(noteId: Long)
}
