/*
 * Serves notes from a NoteDao behind the AppDatabase interface, and tells NoteListeners about
 * every change it writes. Reads fetch entities from the DAO and turn them into Note values with
 * toNote(). List reads use mapNotNull, so an entity whose conversion gives null is left out. Each
 * write calls the DAO first and then notifies the listeners. The notice is either a per-note
 * ChangeType or a reset, so listeners only hear of a change after it is stored. Times for updates
 * and cutoffs are epoch seconds from nowInSeconds() or Clock.System.
 */
package app.logbook

import model.toEntity
import model.toNote
import app.data2.NoteDao
import dates.minusDays
import domain.AppDatabase
import app.notes.events.ChangeType
import app.notes.events.NoteListeners
import kotlinx.datetime.Clock
import logging.Log
import app.notes2.Note
import app.notes2.NoteFilter
import app.notes2.NoteId
import app.notes2.NotebookId
import nl.prinelia.notes.util.io.RequestException
import text.normalizeText
import time.nowInSeconds
import java.util.concurrent.TimeUnit

/**
 * The constructor field named database is the NoteListeners change notifier, not a database
 * handle. All storage goes through notesDao.
 */
class NoteRepositoryImpl(
    private val database: NoteListeners,
    val notesDao: NoteDao,
) : AppDatabase {

    override suspend fun getAllNotes(): List<Note> {
        return notesDao.getAllNotes().mapNotNull { it.toNote() }
    }

    override suspend fun getNoteById(id: Long): Note? {
        return notesDao.getNoteById(id)?.let { it.toNote() }
    }

    override suspend fun getNoteByRemoteId(remoteId: String): Note? {
        return notesDao.getNoteByRemoteId(remoteId)?.let { it.toNote() }
    }

    override suspend fun getNoteByTitle(
        title: String,
        notebookId: Long
    ): Note? {
        return notesDao.getNoteByTitle(notebookId = notebookId, title = title)?.let { it.toNote() }
    }

    override suspend fun getNotesWithoutTextNormalized(): List<Note> {
        return notesDao.getNotesWithoutTextNormalized().mapNotNull { it.toNote() }
    }

    override suspend fun getNotesByEncryptionKey(encryptionKeyId: String): List<Note> {
        return notesDao.getNotesByEncryptionKey(encryptionKeyId).mapNotNull { it.toNote() }
    }

    override suspend fun getNoteByExternalId(externalId: String): Note? {
        return notesDao.getNoteByExternalId(externalId)?.let { it.toNote() }
    }

    override suspend fun getNoteByExternalPath(externalPath: String): Note? {
        return notesDao.getNoteByExternalPath(externalPath)?.let { it.toNote() }
    }

    override suspend fun findNoteByPathExcluding(externalPath: String, excludeNoteId: Long): Note? {
        return notesDao.findNoteByPathExcluding(externalPath, excludeNoteId)?.let { it.toNote() }
    }

    override suspend fun findNotesWithTitle(
        otherNoteId: Long,
        notebookId: Long,
        title: String,
    ): List<Note> {
        // Any id of zero or below gives an empty list without querying. This covers notes that
        // have not been saved yet and so have no id to compare against.
        return if (otherNoteId <= 0) {
            emptyList()
        } else {
            notesDao.findNotesWithTitle(otherNoteId, notebookId, title)
                .mapNotNull { it.toNote() }
        }
    }

    override suspend fun getNotesInNotebook(notebookId: Long): List<Note> {
        return notesDao.getNotesInNotebook(notebookId).mapNotNull { it.toNote() }
    }

    override suspend fun getNotePreviewsInNotebook(notebookId: Long): List<Note> {
        return notesDao.getNotePreviewsInNotebook(notebookId)
            .mapNotNull { it.toNote() }
    }

    override suspend fun searchNotes(
        query: String,
        filter: NoteFilter?,
        isPremium: Boolean,
        excludedNotebooks: List<NotebookId>,
    ): List<Note> {
        // Full-text prefix match on the normalized query
        val ftsQuery = normalizeText(query.replace("\"", "").replace("-", " ")) + "*"
        val excludedNotebookIds = excludedNotebooks.map { it.value }
        val filterColor = filter?.colorQueryValue
        // A blank query skips full-text matching and lists notes by the filter colour and excluded
        // notebooks alone. Both branches cap the result at 50 rows and pass includeLockedNotes as
        // the negation of isPremium.
        val notes = if (query.isBlank()) {
            notesDao.getNotesMatchingFilter(
                includeLockedNotes = !isPremium,
                excludedNotebooks = excludedNotebookIds,
                filterColor = filterColor,
                limit = 50
            )
        } else {
            notesDao.searchNotes(
                includeLockedNotes = !isPremium,
                excludedNotebooks = excludedNotebookIds,
                query = ftsQuery,
                filterColor = filterColor,
                limit = 50,
            )
        }

        return notes.mapNotNull { it.toNote() }
    }

    override suspend fun getNotesExcludingNotebooks(
        limit: Int,
        excludedNotebooks: List<NotebookId>
    ): List<Note> {
        return notesDao.getNotesExcludingNotebooks(
            excludedNotebooks = excludedNotebooks.map(NotebookId::value),
            limit = limit
        ).mapNotNull { it.toNote() }
    }

    override suspend fun getUnsyncedNotes(): List<Note> {
        return notesDao.getUnsyncedNotes().mapNotNull { it.toNote() }
    }

    override suspend fun getTrashedNotePreviews(): List<Note> {
        return notesDao.getTrashedNotePreviews().mapNotNull { it.toNote() }
    }

    override suspend fun getNotesWithSyncIssues(): List<Note> {
        return notesDao.getNotesWithSyncIssues().mapNotNull { it.toNote() }
    }

    override suspend fun getPendingDownloads(): List<Note> {
        return notesDao.getPendingDownloads().mapNotNull { it.toNote() }
    }

    override suspend fun getExpiredTrashedNotes(): List<Note> {
        // The cutoff is the current instant minus 30 days, in epoch seconds, and it is passed to
        // the DAO as min.
        return notesDao.getExpiredTrashedNotes(min = Clock.System.now().minusDays(30).epochSeconds)
            .mapNotNull { it.toNote() }
    }

    override suspend fun removeNote(noteId: Long) {
        // The entity is loaded first because deleteNote takes an entity, not an id. An unknown id
        // therefore deletes nothing and sends no notification.
        val entity = notesDao.getNoteById(noteId)
        if (entity != null) {
            notesDao.deleteNote(entity)
            database.notifyChanged(noteId, ChangeType.DELETED)
        }
    }

    override suspend fun purgeTrashedNotes(notebookId: Long) {
        // Stores the current time through syncState for this notebook id, then asks every listener
        // to reload, because no per-note id list is available.
        notesDao.syncState(timestamp = nowInSeconds(), id = notebookId)
        database.notifyReset()
    }

    override suspend fun clearNotes() {
        notesDao.clearNotes()
        database.notifyReset()
    }

    override suspend fun clearTemporaryNotes() {
        // Listeners are reset only when at least one row was removed. This avoids needless reloads
        // when there was nothing to clear.
        val count = notesDao.clearTemporaryNotes(false)
        if (count > 0) {
            database.notifyReset()
        }
    }

    override suspend fun getChangedNotesCount(since: Long): Int {
        return notesDao.getChangedNotesCount(since)
    }

    override suspend fun countNotesInNotebook(notebookId: Long): Int {
        return notesDao.countNotesInNotebook(notebookId)
    }

    override suspend fun deleteOldNotes(notebookId: Long) {
        val timestamp = nowInSeconds()
        notesDao.deleteOldNotes(
            timestamp = timestamp,
            notebookId = notebookId
        )
        database.notifyReset()
    }

    override suspend fun deleteOldTemporaryNotes() {
        // The cutoff is one day back. With nowInSeconds() at 1000000 it is 1000000 - 86400 =
        // 913600.
        val daysAgo = nowInSeconds() - TimeUnit.DAYS.toSeconds(1)
        val count = notesDao.deleteOldTemporaryNotes(daysAgo)
        if (count > 0) {
            database.notifyReset()
        }
    }

    override suspend fun moveNotes(
        noteIds: List<NoteId>,
        newNotebookId: NotebookId,
        updated: Long?
    ) {
        // When updated is null the move is stamped with the current time. Listeners get UPDATED
        // for each moved id, not a reset.
        notesDao.moveNotes(
            noteIds = noteIds.map(NoteId::id),
            newNotebookId = newNotebookId.value,
            updated = updated ?: nowInSeconds()
        )
        database.notifyNoteIds(
            noteIds.toTypedArray(),
            ChangeType.UPDATED
        )
    }

    override suspend fun deleteTemporaryNotes() {
        val n = notesDao.deleteTemporaryNotes()
        if (n > 0) {
            database.notifyReset()
        }
    }

    override suspend fun setNoteLocked(id: Long, value: Boolean) {
        notesDao.setNoteLocked(
            isLocked = value,
            id = id
        )
        database.notifyChanged(id, ChangeType.UPDATED)
    }

    override suspend fun deleteNote(noteId: Long) {
        // Unlike removeNote, this does not delete the row. It passes the single id to
        // markNotesDeleted with false and the current time, then reports it as DELETED.
        notesDao.markNotesDeleted(
            listOf(noteId),
            false,
            nowInSeconds()
        )
        database.notifyChanged(noteId, ChangeType.DELETED)
    }

    override suspend fun deleteNotes(noteIds: List<NoteId>, isTrashed: Boolean) {
        val now = nowInSeconds()
        // Every id shares one timestamp, and the same isTrashed value is applied to all of them.
        // The notice sent afterwards is DELETED in both directions.
        notesDao.setNotesTrashed(
            noteIds = noteIds.map(NoteId::id),
            isTrashed = isTrashed,
            updated = now
        )
        database.notifyNoteIds(noteIds.toTypedArray(), ChangeType.DELETED)
    }

    override suspend fun createNote(note: Note): NoteId {
        // A positive id means the note already exists, so creating it is refused. The id returned
        // to the caller, and used in the CREATED notice, is the one the DAO assigns.
        if (note.id > 0) {
            throw RequestException("The note to create already has an ID")
        } else {
            val noteEntity = note.toEntity()
            val id = notesDao.createNote(noteEntity)
            database.notifyChanged(id, ChangeType.CREATED)
            return NoteId(id)
        }
    }

    override suspend fun updateNote(note: Note) {
        // Mirrors createNote: only notes with a positive id may be written. upsertNote then stores
        // the converted entity, and listeners get UPDATED for note.id.
        if (note.id <= 0) {
            throw RequestException("Cannot update note without an ID")
        } else {
            val noteEntity = note.toEntity()
            notesDao.upsertNote(noteEntity)
            database.notifyChanged(note.id, ChangeType.UPDATED)
        }
    }

    override suspend fun updateNotes(noteIds: List<NoteId>) {
        // Stamps all given ids with one current timestamp in a single DAO call before notifying
        // listeners.
        notesDao.updateNotes(
            noteIds = noteIds.map(NoteId::id),
            timestamp = nowInSeconds()
        )
        database.notifyNoteIds(noteIds.toTypedArray(), ChangeType.UPDATED)
    }

    override suspend fun addWarning(noteId: Long) {
        // Ids of zero or below are logged and ignored, with no DAO write and no notification.
        // Otherwise the note's timestamp is touched and listeners get UPDATED.
        if (noteId <= 0) {
            Log.e("Cannot store warning for note with ID ${NoteId(noteId)}")
            return
        }
        notesDao.updateTimestampById(noteId)
        database.notifyChanged(noteId, ChangeType.UPDATED)
    }

    override suspend fun clearWarning(noteId: Long) {
        // No id check here, unlike addWarning. Any id is passed straight to the DAO and then
        // announced as UPDATED.
        notesDao.clearWarningById(noteId)
        database.notifyChanged(noteId, ChangeType.UPDATED)
    }
}
