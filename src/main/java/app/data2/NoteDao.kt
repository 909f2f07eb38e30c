/*
 * Reads and writes rows of the notes table in a Room database, mapping them to NoteEntity and
 * NotePreviewEntity. Whole-entity writes go through insertion, update and deletion adapters. The
 * insertion and update adapters fill the same 27 columns through bindNote, and upsertNote combines
 * the two. Reads bind their arguments into a pooled query and pass it with a kind number to
 * NoteQuery, and each caller casts the untyped result to a list, a single entity or an Int.
 * Column-level changes go through write, which binds one statement, runs it, commits it in a
 * transaction and returns the changed row count.
 */
package app.data2

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.EntityUpsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable
import model.NoteEntity
import model.NotePreviewEntity

/**
 * The DAO of the notes table. Reads run a [NoteQuery] of the kind that maps their columns; writes
 * run as one statement each.
 */
class NoteDao(@JvmField val __db: RoomDatabase) {

    /**
     * INSERT OR ABORT over 27 columns. nullif binds an id of 0 as NULL rather than 0. A unique-key
     * conflict fails the statement, so createNote throws.
     */
    private val __insertionAdapterOfNoteEntity = object : EntityInsertionAdapter<NoteEntity>(__db) {
        override fun createQuery(): String =
            "INSERT OR ABORT INTO `notes` (`id`,`remoteId`,`created`,`updated`,`synced`,`trashed`,`deleted`,`externalId`,`externalRevision`,`externalPath`,`title`,`titleNormalized`,`text`,`textNormalized`,`textBeforeEdit`,`isLocked`,`notebookId`,`hasWarning`,`pendingDownload`,`temporaryNote`,`color`,`encryptionKeyId`,`encryptionSpec`,`encryptionIv`,`cipherText`,`syncConflictId`,`otherSyncIssue`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: NoteEntity) {
            bindNote(statement, entity)
        }
    }

    /**
     * SET names all 27 columns, id included, and the WHERE id is the 28th placeholder. bindNote
     * fills the SET, and the row is found by the entity's own id.
     */
    private val __updateAdapterOfNoteEntity = object : EntityDeletionOrUpdateAdapter<NoteEntity>(__db) {
        override fun createQuery(): String =
            "UPDATE OR ABORT `notes` SET `id` = ?,`remoteId` = ?,`created` = ?,`updated` = ?,`synced` = ?,`trashed` = ?,`deleted` = ?,`externalId` = ?,`externalRevision` = ?,`externalPath` = ?,`title` = ?,`titleNormalized` = ?,`text` = ?,`textNormalized` = ?,`textBeforeEdit` = ?,`isLocked` = ?,`notebookId` = ?,`hasWarning` = ?,`pendingDownload` = ?,`temporaryNote` = ?,`color` = ?,`encryptionKeyId` = ?,`encryptionSpec` = ?,`encryptionIv` = ?,`cipherText` = ?,`syncConflictId` = ?,`otherSyncIssue` = ? WHERE `id` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: NoteEntity) {
            bindNote(statement, entity)
            statement.bindLong(28, entity.id)
        }
    }

    /**
     * Only the id is bound, so the rest of the entity plays no part in the delete.
     */
    private val __deletionAdapterOfNoteEntity = object : EntityDeletionOrUpdateAdapter<NoteEntity>(__db) {
        override fun createQuery(): String = "DELETE FROM `notes` WHERE `id` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: NoteEntity) {
            statement.bindLong(1, entity.id)
        }
    }

    /**
     * Room's upsertion adapter runs the insert adapter first. When that insert hits a unique
     * constraint, it runs the update adapter for the same entity instead.
     */
    private val __upsertionAdapterOfNoteEntity =
        EntityUpsertionAdapter(__insertionAdapterOfNoteEntity, __updateAdapterOfNoteEntity)

    /**
     * Indices follow the column order of the insert and update statements, so moving a column
     * there means moving it here too. Booleans bind as 1 or 0, and nullable text binds NULL
     * through bindText.
     */
    private fun bindNote(statement: SupportSQLiteStatement, entity: NoteEntity) {
        statement.bindLong(1, entity.id)
        bindText(statement, 2, entity.remoteId)
        statement.bindLong(3, entity.created)
        statement.bindLong(4, entity.updated)
        statement.bindLong(5, if (entity.synced) 1 else 0)
        statement.bindLong(6, if (entity.trashed) 1 else 0)
        statement.bindLong(7, if (entity.deleted) 1 else 0)
        bindText(statement, 8, entity.externalId)
        bindText(statement, 9, entity.externalRevision)
        bindText(statement, 10, entity.externalPath)
        statement.bindString(11, entity.title)
        bindText(statement, 12, entity.titleNormalized)
        bindText(statement, 13, entity.text)
        bindText(statement, 14, entity.textNormalized)
        bindText(statement, 15, entity.textBeforeEdit)
        statement.bindLong(16, if (entity.isLocked) 1 else 0)
        statement.bindLong(17, entity.notebookId)
        statement.bindLong(18, if (entity.hasWarning) 1 else 0)
        statement.bindLong(19, if (entity.pendingDownload) 1 else 0)
        statement.bindLong(20, if (entity.temporaryNote) 1 else 0)
        bindText(statement, 21, entity.color)
        bindText(statement, 22, entity.encryptionKeyId)
        // encryptionSpec is a nullable Int widened to Long, or NULL when absent.
        if (entity.encryptionSpec == null) statement.bindNull(23) else statement.bindLong(23, entity.encryptionSpec.toLong())
        bindText(statement, 24, entity.encryptionIv)
        bindText(statement, 25, entity.cipherText)
        // The sync issue fills two columns together. With no issue both are NULL; otherwise they
        // get syncConflictId and the flag as 1 or 0. getNotesWithSyncIssues reads these two
        // columns back.
        val issue = entity.syncIssue
        if (issue == null) {
            statement.bindNull(26)
            statement.bindNull(27)
        } else {
            statement.bindLong(26, issue.syncConflictId)
            statement.bindLong(27, if (issue.otherSyncIssue) 1 else 0)
        }
    }

    private fun bindText(statement: SupportSQLiteStatement, index: Int, value: String?) {
        if (value == null) statement.bindNull(index) else statement.bindString(index, value)
    }

    /**
     * One ? per item, joined by commas: placeholders(3) gives ?,?,? for an IN list whose values
     * are then spread into the arguments.
     */
    private fun placeholders(count: Int): String = List(count) { "?" }.joinToString(",")

    /**
     * Binding uses 1-based indices: null as NULL, String as text, Boolean as 1 or 0, Number
     * through toLong. Anything else throws IllegalArgumentException before the query runs.
     */
    private suspend fun query(sql: String, kind: Int, vararg args: Any?): Any? {
        val statement = RoomSQLiteQuery.acquire(sql, args.size)
        args.forEachIndexed { i, arg ->
            when (arg) {
                null -> statement.bindNull(i + 1)
                is String -> statement.bindString(i + 1, arg)
                is Boolean -> statement.bindLong(i + 1, if (arg) 1 else 0)
                is Number -> statement.bindLong(i + 1, arg.toLong())
                else -> throw IllegalArgumentException("Cannot bind $arg")
            }
        }
        // Runs as a read outside a transaction, cancellable through the CancellationSignal. The
        // kind decides how NoteQuery maps the cursor, so each caller has to pass the kind that
        // matches its column list.
        return CoroutinesRoom.execute(__db, false, CancellationSignal(), NoteQuery(this, statement, kind))
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun queryNotes(sql: String, kind: Int, vararg args: Any?): List<NoteEntity> =
        query(sql, kind, *args) as List<NoteEntity>

    @Suppress("UNCHECKED_CAST")
    private suspend fun queryPreviews(sql: String, kind: Int, vararg args: Any?): List<NotePreviewEntity> =
        query(sql, kind, *args) as List<NotePreviewEntity>

    private suspend fun queryNote(sql: String, kind: Int, vararg args: Any?): NoteEntity? =
        query(sql, kind, *args) as NoteEntity?

    /** Runs one write statement and returns the number of rows it changed. */
    private suspend fun write(sql: String, vararg args: Any?): Int =
        CoroutinesRoom.execute(__db, true, Callable {
            val statement = __db.compileStatement(sql)
            args.forEachIndexed { i, arg ->
                when (arg) {
                    null -> statement.bindNull(i + 1)
                    is String -> statement.bindString(i + 1, arg)
                    is Boolean -> statement.bindLong(i + 1, if (arg) 1 else 0)
                    is Number -> statement.bindLong(i + 1, arg.toLong())
                    else -> throw IllegalArgumentException("Cannot bind $arg")
                }
            }
            // endTransaction commits only if setTransactionSuccessful ran. If executeUpdateDelete
            // throws, the change is rolled back and the statement is still closed.
            __db.beginTransaction()
            try {
                val count = statement.executeUpdateDelete()
                __db.setTransactionSuccessful()
                count
            } finally {
                __db.endTransaction()
                statement.close()
            }
        })

    /**
     * Leaves out deleted and temporary notes but keeps trashed ones.
     */
    suspend fun getAllNotes(): List<NoteEntity> =
        queryNotes("SELECT * FROM notes WHERE deleted = 0 AND temporaryNote = 0", 0)

    /**
     * Finds rows whose textNormalized has not been filled yet, skipping deleted ones.
     */
    suspend fun getNotesWithoutTextNormalized(): List<NoteEntity> =
        queryNotes("SELECT * FROM notes WHERE textNormalized IS NULL AND deleted = 0", 1)

    suspend fun getNotesByEncryptionKey(encryptionKeyId: String): List<NoteEntity> =
        queryNotes("SELECT * FROM notes WHERE encryptionKeyId = ?", 3, encryptionKeyId)

    suspend fun findNotesWithTitle(otherNoteId: Long, notebookId: Long, title: String): List<NoteEntity> =
        queryNotes(
            "SELECT * FROM notes WHERE id != ? AND notebookId = ? AND title = ? AND trashed = 0 AND deleted = 0",
            4, otherNoteId, notebookId, title
        )

    suspend fun getNotesInNotebook(notebookId: Long): List<NoteEntity> =
        queryNotes(
            "SELECT * FROM notes WHERE notebookId = ? AND trashed = 0 AND deleted = 0 AND temporaryNote = 0",
            5, notebookId
        )

    /**
     * Arguments are bound in placeholder order: the excluded ids first, then limit for the last ?.
     * With excluded [3, 7] and limit 20, the three ? are bound to 3, 7 and 20. The newest updates
     * come first.
     */
    suspend fun getNotesExcludingNotebooks(excludedNotebooks: List<Long>, limit: Int): List<NoteEntity> =
        queryNotes(
            "SELECT * FROM notes WHERE trashed = 0 AND deleted = 0 AND temporaryNote = 0 AND notebookId NOT IN (" +
                placeholders(excludedNotebooks.size) + ") ORDER BY updated DESC LIMIT ?",
            7, *excludedNotebooks.toTypedArray(), limit
        )

    /**
     * Trashed or deleted notes are returned only when they have an externalId, and temporary notes
     * never are. For example, a note trashed while its externalId is NULL is skipped, but one
     * trashed after getting an externalId is returned.
     */
    suspend fun getUnsyncedNotes(): List<NoteEntity> =
        queryNotes(
            "SELECT * FROM notes WHERE synced = 0 AND temporaryNote = 0 AND NOT ((trashed = 1 OR deleted = 1) AND externalId is NULL)",
            8
        )

    /**
     * A note is returned when either column is set, unless it is deleted.
     */
    suspend fun getNotesWithSyncIssues(): List<NoteEntity> =
        queryNotes("SELECT * FROM notes WHERE deleted = 0 AND (syncConflictId IS NOT NULL OR otherSyncIssue = 1)", 9)

    suspend fun getPendingDownloads(): List<NoteEntity> =
        queryNotes("SELECT * FROM notes WHERE pendingDownload = 1 AND deleted = 0", 10)

    /**
     * Strictly older than min: a trashed note updated exactly at min is not returned.
     */
    suspend fun getExpiredTrashedNotes(min: Long): List<NoteEntity> =
        queryNotes("SELECT * FROM notes WHERE trashed = 1 AND deleted = 0 AND updated < ?", 22, min)

    /**
     * Selects only the 11 columns this preview query needs, leaving out the encryption and
     * normalized columns.
     */
    suspend fun getNotePreviewsInNotebook(notebookId: Long): List<NotePreviewEntity> =
        queryPreviews(
            "SELECT id, created, updated, title, remoteId, isLocked, syncConflictId, otherSyncIssue, hasWarning, pendingDownload, text FROM notes WHERE notebookId = ? AND trashed = 0 AND deleted = 0 AND temporaryNote = 0",
            2, notebookId
        )

    suspend fun getTrashedNotePreviews(): List<NotePreviewEntity> =
        queryPreviews(
            "SELECT id, created, updated, title, remoteId, isLocked, syncConflictId, otherSyncIssue, hasWarning, pendingDownload, text FROM notes WHERE trashed = 1 AND deleted = 0 ORDER BY updated DESC",
            6
        )

    suspend fun getNoteById(id: Long): NoteEntity? =
        queryNote("SELECT * FROM notes WHERE id = ?", 11, id)

    suspend fun getNoteByRemoteId(remoteId: String): NoteEntity? =
        queryNote("SELECT * FROM notes WHERE remoteId = ?", 12, remoteId)

    /**
     * Passes notebookId first, then title, to match the placeholders.
     */
    suspend fun getNoteByTitle(title: String, notebookId: Long): NoteEntity? =
        queryNote("SELECT * FROM notes WHERE notebookId = ? AND title = ? AND trashed = 0 AND deleted = 0", 13, notebookId, title)

    suspend fun getNoteByExternalId(externalId: String): NoteEntity? =
        queryNote("SELECT * FROM notes WHERE externalId = ?", 14, externalId)

    suspend fun getNoteByExternalPath(externalPath: String): NoteEntity? =
        queryNote("SELECT * FROM notes WHERE externalPath = ?", 15, externalPath)

    suspend fun findNoteByPathExcluding(externalPath: String, excludeNoteId: Long): NoteEntity? =
        queryNote("SELECT * FROM notes WHERE externalPath = ? AND id != ?", 16, externalPath, excludeNoteId)

    /**
     * since is bound twice, once for each strict bound, and temporary notes are left out.
     */
    suspend fun getChangedNotesCount(since: Long): Int =
        query("SELECT COUNT(id) FROM notes WHERE (created > ? OR updated > ?) AND temporaryNote = 0", 17, since, since) as Int

    /**
     * Uses kind 17, as getChangedNotesCount does, for its single COUNT column.
     */
    suspend fun countNotesInNotebook(notebookId: Long): Int =
        query(
            "SELECT COUNT(id) FROM notes WHERE notebookId = ? AND trashed = 0 AND deleted = 0 AND temporaryNote = 0",
            17, notebookId
        ) as Int

    /**
     * Full-text match on notesFts; the 19 columns are in the order the kind-23 mapper reads them.
     */
    suspend fun searchNotes(
        includeLockedNotes: Boolean,
        excludedNotebooks: List<Long>,
        query: String,
        filterColor: String?,
        limit: Int,
    ): List<NoteEntity> =
        queryNotes(
            "SELECT notes.id, notes.remoteId, notes.title, notes.titleNormalized, notes.text, notes.textNormalized, notes.isLocked, notes.notebookId, notes.hasWarning, notes.syncConflictId, notes.otherSyncIssue, notes.pendingDownload, notes.temporaryNote, notes.color, notes.created, notes.updated, notes.synced, notes.trashed, notes.deleted FROM notes JOIN notesFts ON notes.id = notesFts.rowid WHERE notesFts MATCH ? AND notes.trashed = 0 AND notes.deleted = 0 AND notes.temporaryNote = 0 AND (? = 1 OR notes.isLocked = 0) AND notes.notebookId NOT IN (" +
                placeholders(excludedNotebooks.size) + ") AND (? IS NULL OR notes.color = ?) ORDER BY notes.updated DESC LIMIT ?",
            23, query, includeLockedNotes, *excludedNotebooks.toTypedArray(), filterColor, filterColor, limit
        )

    /**
     * The 17 columns are in the order the default mapper reads them.
     */
    suspend fun getNotesMatchingFilter(
        includeLockedNotes: Boolean,
        excludedNotebooks: List<Long>,
        filterColor: String?,
        limit: Int,
    ): List<NoteEntity> =
        queryNotes(
            "SELECT id, remoteId, title, text, isLocked, notebookId, hasWarning, syncConflictId, otherSyncIssue, pendingDownload, temporaryNote, color, created, updated, synced, trashed, deleted FROM notes WHERE trashed = 0 AND deleted = 0 AND temporaryNote = 0 AND (? = 1 OR isLocked = 0) AND notebookId NOT IN (" +
                placeholders(excludedNotebooks.size) + ") AND (? IS NULL OR color = ?) ORDER BY updated DESC LIMIT ?",
            24, includeLockedNotes, *excludedNotebooks.toTypedArray(), filterColor, filterColor, limit
        )

    /**
     * The deletion adapter removes by id alone and its count is dropped, so deleting a missing row
     * does nothing and raises no error.
     */
    suspend fun deleteNote(entity: NoteEntity) {
        CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                __deletionAdapterOfNoteEntity.handle(entity)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        })
    }

    /**
     * Returns the id Room gets back from the insert, which is the new row's id when the entity's
     * id was 0.
     */
    suspend fun createNote(entity: NoteEntity): Long =
        CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                val id = __insertionAdapterOfNoteEntity.insertAndReturnId(entity)
                __db.setTransactionSuccessful()
                id
            } finally {
                __db.endTransaction()
            }
        })

    /**
     * Insert first and update on conflict, both inside one transaction, so the pair commits
     * together.
     */
    suspend fun upsertNote(entity: NoteEntity) {
        CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                __upsertionAdapterOfNoteEntity.upsert(entity)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        })
    }

    /** Moves the notes of a notebook into the root notebook (id 0), before the notebook is deleted. */
    suspend fun syncState(timestamp: Long, id: Long) {
        // Every moved note also gets synced = 0 and the given timestamp, so getUnsyncedNotes
        // returns it.
        write("UPDATE notes SET notebookId = 0, synced = 0, updated = ? WHERE notebookId = ?", timestamp, id)
    }

    suspend fun clearNotes() {
        // Removes every note row, trashed and deleted ones included.
        write("DELETE FROM notes")
    }

    /** Sets the temporaryNote flag of every temporary note to the given value. */
    suspend fun clearTemporaryNotes(temporaryNote: Boolean): Int =
        write("UPDATE notes SET temporaryNote = ? WHERE temporaryNote = 1", temporaryNote)

    /** Marks every note of a notebook deleted. */
    suspend fun deleteOldNotes(timestamp: Long, notebookId: Long) {
        // A soft delete: rows stay with deleted = 1 and synced = 0, so getUnsyncedNotes returns
        // those that have an externalId.
        write("UPDATE notes SET deleted = 1, synced = 0, updated = ? WHERE notebookId = ?", timestamp, notebookId)
    }

    /**
     * Removes temporary notes updated strictly before min and returns how many rows went.
     */
    suspend fun deleteOldTemporaryNotes(min: Long): Int =
        write("DELETE FROM notes WHERE temporaryNote = 1 AND updated < ?", min)

    suspend fun deleteTemporaryNotes(): Int =
        write("DELETE FROM notes WHERE temporaryNote = 1")

    suspend fun moveNotes(noteIds: List<Long>, newNotebookId: Long, updated: Long) {
        // Binds newNotebookId, then updated, then the ids in the IN list. Moving [4, 9] to
        // notebook 2 binds 2, updated, 4, 9.
        write(
            "UPDATE notes SET notebookId = ?, updated = ?, synced = 0 WHERE id IN (" + placeholders(noteIds.size) + ")",
            newNotebookId, updated, *noteIds.toTypedArray()
        )
    }

    suspend fun setNoteLocked(isLocked: Boolean, id: Long) {
        // Only the lock flag changes; synced and updated stay as they are.
        write("UPDATE notes SET isLocked = ? WHERE id = ?", isLocked, id)
    }

    suspend fun markNotesDeleted(noteIds: List<Long>, synced: Boolean, updated: Long) {
        // synced comes from the caller, whereas setNotesTrashed always clears it.
        write(
            "UPDATE notes SET deleted = 1, synced = ?, updated = ? WHERE id IN (" + placeholders(noteIds.size) + ")",
            synced, updated, *noteIds.toTypedArray()
        )
    }

    suspend fun setNotesTrashed(noteIds: List<Long>, isTrashed: Boolean, updated: Long) {
        // Trashing and restoring both mark the notes unsynced and stamp them with updated.
        write(
            "UPDATE notes SET trashed = ?, synced = 0, updated = ? WHERE id IN (" + placeholders(noteIds.size) + ")",
            isTrashed, updated, *noteIds.toTypedArray()
        )
    }

    suspend fun updateNotes(noteIds: List<Long>, timestamp: Long) {
        // Touches only updated and synced, leaving the content as it is.
        write(
            "UPDATE notes SET updated = ?, synced = 0 WHERE id IN (" + placeholders(noteIds.size) + ")",
            timestamp, *noteIds.toTypedArray()
        )
    }

    /** Flags the note as having a warning. */
    suspend fun updateTimestampById(id: Long) {
        write("UPDATE notes SET hasWarning = 1 WHERE id = ?", id)
    }

    /** Clears the note's warning flag. */
    suspend fun clearWarningById(id: Long) {
        write("UPDATE notes SET hasWarning = 0 WHERE id = ?", id)
    }
}
