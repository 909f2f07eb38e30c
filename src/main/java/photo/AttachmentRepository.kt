package photo

import app.data2.AttachmentDao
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
     * Records the picture as a live, unsynced attachment; a row with its file name is revived.
     */
    suspend fun saveAttachment(picture: Picture) = withContext(Dispatchers.IO) {
        val db = dao.__db.openHelper.writableDatabase
        val now = nowInSeconds()
        dao.__db.runInTransaction {
            val exists = db.query("SELECT id FROM attachments WHERE filename = ?", arrayOf<Any?>(picture.id)).use { it.moveToFirst() }
            if (exists) {
                db.execSQL("UPDATE attachments SET deleted = 0, synced = 0, updated = ? WHERE filename = ?", arrayOf<Any?>(now, picture.id))
            } else {
                db.execSQL(
                    "INSERT INTO attachments (attachmentNumber, filename, localFilename, updated, synced, deleted, pendingDownload) VALUES (0, ?, ?, ?, 0, 0, 0)",
                    arrayOf<Any?>(picture.id, picture.fileName, now)
                )
            }
        }
    }

    /**
     * The live attachments among [filenames], as pictures.
     */
    suspend fun findByFilenames(filenames: List<String>): List<Picture> = withContext(Dispatchers.IO) {
        if (filenames.isEmpty()) return@withContext emptyList<Picture>()
        val marks = filenames.joinToString(",") { "?" }
        dao.__db.openHelper.readableDatabase.query(
            "SELECT filename FROM attachments WHERE deleted = 0 AND filename IN ($marks)",
            filenames.toTypedArray<Any?>()
        ).use { cursor ->
            val found = ArrayList<Picture>()
            while (cursor.moveToNext()) found.add(Picture(cursor.getString(0)))
            found
        }
    }

    suspend fun saveAttachments(pictures: List<Picture>) {
        pictures.forEach { saveAttachment(it) }
    }

    /**
     * Marks the attachment deleted and unsynced, so a sync removes it remotely, and deletes its
     * local file.
     */
    suspend fun deleteAttachment(id: String) = withContext(Dispatchers.IO) {
        dao.__db.openHelper.writableDatabase.execSQL(
            "UPDATE attachments SET deleted = 1, synced = 0, updated = ? WHERE filename = ?",
            arrayOf<Any?>(nowInSeconds(), id)
        )
        File(fileLocations.picturesDir.value, id).delete()
    }

    suspend fun deleteAttachments(ids: List<String>) {
        ids.forEach { deleteAttachment(it) }
    }
}
