/*
 * Reads and writes the attachments table with raw SQL through the DAO's database, on the IO
 * dispatcher, and deletes picture files from the pictures directory. Editor calls mark rows
 * unsynced or deleted rather than removing them. Sync-facing calls read and write whole rows,
 * mapped by toAttachmentRow, and delete rows outright. Rows are found by filename, externalId or
 * id.
 */
package photo

import android.database.Cursor
import app.data2.AttachmentDao
import app.data2.Picture as AttachmentRow
import app.media.Picture
import app.storage2.AppFileLocations
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import time.nowInSeconds

/**
 * The attachments table rows of note pictures, keyed by file name, and their files in the
 * pictures directory.
 */
class AttachmentRepository(
    private val fileLocations: AppFileLocations,
    private val dao: AttachmentDao
) {

    /**
     * Records the picture as an unsynced attachment, live unless the picture is marked deleted; a
     * row with its file name takes that state.
     */
    suspend fun saveAttachment(picture: Picture) = withContext(Dispatchers.IO) {
        // The writable database is opened before the transaction and used inside it, so the lookup
        // and the write below see the same state.
        val db = dao.__db.openHelper.writableDatabase
        val now = nowInSeconds()
        dao.__db.runInTransaction {
            // The picture's id is matched against the filename column. An insert stores that id as
            // filename and the picture's fileName as localFilename.
            val exists = db.query("SELECT id FROM attachments WHERE filename = ?", arrayOf<Any?>(picture.id)).use { it.moveToFirst() }
            if (exists) {
                db.execSQL("UPDATE attachments SET deleted = ?, synced = 0, updated = ? WHERE filename = ?", arrayOf<Any?>(picture.isDeleted, now, picture.id))
            } else {
                db.execSQL(
                    "INSERT INTO attachments (attachmentNumber, filename, localFilename, updated, synced, deleted, pendingDownload) VALUES (0, ?, ?, ?, 0, ?, 0)",
                    arrayOf<Any?>(picture.id, picture.fileName, now, picture.isDeleted)
                )
            }
        }
    }

    /**
     * The live attachments among [filenames], as pictures.
     */
    suspend fun findByFilenames(filenames: List<String>): List<Picture> = withContext(Dispatchers.IO) {
        // An empty list returns without a query. Otherwise one mark is made per name, so three
        // names give IN (?,?,?).
        if (filenames.isEmpty()) return@withContext emptyList<Picture>()
        val marks = filenames.joinToString(",") { "?" }
        dao.__db.openHelper.readableDatabase.query(
            "SELECT filename FROM attachments WHERE deleted = 0 AND filename IN ($marks)",
            filenames.toTypedArray<Any?>()
        ).use { cursor ->
            val found = ArrayList<Picture>()
            // Only the filename is read, so each picture is built from its name alone. Names with
            // no live row are simply absent from the result.
            while (cursor.moveToNext()) found.add(Picture(cursor.getString(0)))
            found
        }
    }

    /**
     * Each picture is saved in its own transaction, one after another. An exception stops the
     * rest, and the pictures saved before it stay saved.
     */
    suspend fun saveAttachments(pictures: List<Picture>) {
        pictures.forEach { saveAttachment(it) }
    }

    /**
     * Marks the attachment deleted and unsynced, so a sync removes it remotely, and deletes its
     * local file.
     */
    suspend fun deleteAttachment(id: String) = withContext(Dispatchers.IO) {
        // The row is kept and marked, so a later sync still sees it. The file is removed after the
        // update, and the result of delete is not checked.
        dao.__db.openHelper.writableDatabase.execSQL(
            "UPDATE attachments SET deleted = 1, synced = 0, updated = ? WHERE filename = ?",
            arrayOf<Any?>(nowInSeconds(), id)
        )
        fileLocations.pictureFile(id).delete()
    }

    suspend fun deleteAttachments(ids: List<String>) {
        ids.forEach { deleteAttachment(it) }
    }

    /** The number of attachment rows not yet synced. */
    suspend fun countUnsynced(): Int = withContext(Dispatchers.IO) {
        // COUNT returns one row even for an empty table, giving 0 there; the fallback covers a
        // cursor with no row.
        dao.__db.openHelper.readableDatabase.query("SELECT COUNT(id) FROM attachments WHERE synced = 0").use {
            if (it.moveToFirst()) it.getInt(0) else 0
        }
    }

    /**
     * Rows marked deleted but unsynced are included, so the caller also sees deletions to push.
     */
    suspend fun findUnsynced(): List<AttachmentRow> = queryRows("SELECT * FROM attachments WHERE synced = 0")

    suspend fun findPendingDownloads(): List<AttachmentRow> = queryRows("SELECT * FROM attachments WHERE pendingDownload = 1")

    suspend fun findByExternalId(externalId: String): AttachmentRow? =
        queryRows("SELECT * FROM attachments WHERE externalId = ? LIMIT 1", externalId).firstOrNull()

    suspend fun findByFilename(filename: String): AttachmentRow? =
        queryRows("SELECT * FROM attachments WHERE filename = ? LIMIT 1", filename).firstOrNull()

    suspend fun insertAttachment(row: AttachmentRow) = withContext(Dispatchers.IO) {
        // The row's filename fills both filename and localFilename, and cloudHash goes into the
        // revision column; no id is written.
        dao.__db.openHelper.writableDatabase.execSQL(
            "INSERT INTO attachments (attachmentNumber, filename, localFilename, externalId, revision, updated, synced, deleted, pendingDownload) VALUES (0, ?, ?, ?, ?, ?, ?, ?, ?)",
            arrayOf<Any?>(row.filename, row.filename, row.externalId, row.cloudHash, row.modifiedAt, row.synced, row.deleted, row.pendingDownload)
        )
    }

    /**
     * Matched by the row's id; localFilename and attachmentNumber are left as they are.
     */
    suspend fun updateAttachment(row: AttachmentRow) = withContext(Dispatchers.IO) {
        dao.__db.openHelper.writableDatabase.execSQL(
            "UPDATE attachments SET filename = ?, externalId = ?, revision = ?, updated = ?, synced = ?, deleted = ?, pendingDownload = ? WHERE id = ?",
            arrayOf<Any?>(row.filename, row.externalId, row.cloudHash, row.modifiedAt, row.synced, row.deleted, row.pendingDownload, row.id)
        )
    }

    /** Removes the row; its file is already gone or never existed. */
    suspend fun deleteAttachment(row: AttachmentRow) = withContext(Dispatchers.IO) {
        dao.__db.openHelper.writableDatabase.execSQL("DELETE FROM attachments WHERE id = ?", arrayOf<Any?>(row.id))
    }

    /** Removes the row with this id and its local file, as when the cloud copy was deleted. */
    suspend fun deleteAttachmentById(id: Long) = withContext(Dispatchers.IO) {
        // The row is read before the delete because its filename is needed for the file
        // afterwards. With no such row, no file is touched.
        val row = queryRows("SELECT * FROM attachments WHERE id = ?", id).firstOrNull()
        dao.__db.openHelper.writableDatabase.execSQL("DELETE FROM attachments WHERE id = ?", arrayOf<Any?>(id))
        row?.let { fileLocations.pictureFile(it.filename).delete() }
    }

    /** Removes every attachment row; the picture files stay. */
    suspend fun deleteAll() = withContext(Dispatchers.IO) {
        dao.__db.openHelper.writableDatabase.execSQL("DELETE FROM attachments")
    }

    /**
     * Shared by the finders: runs on the IO dispatcher and maps every row of the result, so an
     * empty result gives an empty list.
     */
    private suspend fun queryRows(sql: String, vararg args: Any?): List<AttachmentRow> = withContext(Dispatchers.IO) {
        dao.__db.openHelper.readableDatabase.query(sql, args).use { cursor ->
            val rows = ArrayList<AttachmentRow>()
            while (cursor.moveToNext()) rows.add(cursor.toAttachmentRow())
            rows
        }
    }

    /**
     * Columns are looked up by name, so the order in which SELECT * returns them does not matter,
     * and a missing column throws. Both createdAt and modifiedAt take the updated value.
     */
    private fun Cursor.toAttachmentRow(): AttachmentRow {
        val updated = getLong(getColumnIndexOrThrow("updated"))
        return AttachmentRow(
            id = getLong(getColumnIndexOrThrow("id")),
            createdAt = updated,
            modifiedAt = updated,
            synced = getInt(getColumnIndexOrThrow("synced")) != 0,
            deleted = getInt(getColumnIndexOrThrow("deleted")) != 0,
            filename = getString(getColumnIndexOrThrow("filename")),
            externalId = getString(getColumnIndexOrThrow("externalId")),
            cloudHash = getString(getColumnIndexOrThrow("revision")),
            pendingDownload = getInt(getColumnIndexOrThrow("pendingDownload")) != 0
        )
    }
}
