/*
 * Moves picture attachment records from the legacy attachment table into Room, renaming local
 * files to lower-case names along the way. migrateAttachments walks every legacy row. Deleted rows
 * and rows whose lower-cased name is already in Room are skipped, and the rest go through
 * storeAttachment. Each row is then hard-deleted by deleteLegacyAttachment. The flag is marked
 * only when the legacy table is empty afterwards, so rows left behind cause another pass on the
 * next call.
 */
package app.notebooks.fix

import android.text.TextUtils
import app.entities.Picture
import app.legacy.Attachment
import app.notes.NoteStores
import app.storage2.AppFileLocations
import app.ui2.MigrationFlags
import java.util.Locale
import logging.Log2
import nl.prinelia.notes.database.NotesRoomDb

class PictureMigrator(
    private val migrationFlags: MigrationFlags,
    private val storage: AppFileLocations,
    private val database: Lazy<NoteStores>,
    private val roomDb: Lazy<NotesRoomDb>,
) {

    suspend fun migrateAttachments() {
        if (migrationFlags.isDone("migrateAttachments")) {
            return
        }

        val attachmentStore = database.value.attachmentStore
        for (attachment in attachmentStore.allAttachments()) {
            val location = if (attachment.synced) {
                "synced"
            } else {
                "not synced"
            }
            val status = if (attachment.deleted) {
                "deleted"
            } else {
                "regular"
            }
            Log2.logger.info("Found $status $location picture ${attachment.localFilename}")

            if (attachment.deleted) {
                Log2.logger.info("Not going to migrate deleted picture")
            } else {
                // Check if picture is already present
                val alreadyPresent = roomDb.value.attachmentDao().findByFileName(attachment.fileName.lowercase(Locale.ROOT)) != null
                if (!alreadyPresent) {
                    storeAttachment(attachment)
                    Log2.logger.info("Stored new picture")
                } else {
                    Log2.logger.info("Not going to migrate picture that's already stored in the database")
                }
            }

            // Hard delete from old db
            Log2.logger.info("Going to hard delete picture ${attachment.localFilename}")
            // Every visited row is removed, including deleted and already-present ones, so each
            // legacy row is handled only once.
            deleteLegacyAttachment(attachment.id)
            Log2.logger.info("Deleted legacy picture ${attachment.localFilename}")
        }

        if (attachmentStore.allAttachments().isEmpty()) {
            Log2.logger.info("Done migrating pictures!")
            migrationFlags.markDone("migrateAttachments")
        }
    }

    private suspend fun storeAttachment(legacyAttachment: Attachment) {
        var original = legacyAttachment
        // For example, "IMG_01.JPG" becomes "img_01.jpg"; Locale.ROOT keeps the result the same
        // whatever the device language is.
        val fileName = original.fileName.lowercase(Locale.ROOT)
        val fixedNapier = Picture(
            createdAt = original.createdAt,
            modifiedAt = original.modifiedAt,
            synced = original.synced,
            deleted = original.deleted,
            fileName = fileName,
            remoteId = original.remoteId,
            description = original.description,
            dirty = original.dirty,
            orientation = original.orientation.toString(),
        )
        // A null localFilename means there is no local file, so no rename is done.
        val localFilename = original.localFilename
        // When the name on disk differs from the lower-cased name, for example a local
        // "IMG_01.JPG", the file is renamed to "img_01.jpg" before the record is inserted, so the
        // stored fileName matches the file.
        if (localFilename != null && fileName != localFilename) {
            Log2.logger.info("Going to rename local file")
            val file = storage.pictureFile(localFilename)
            file.renameTo(storage.pictureFile(fixedNapier.fileName))
        }
        roomDb.value.attachmentDao().insert(fixedNapier)
    }

    private fun deleteLegacyAttachment(id: Long) {
        val attach = database.value.attachmentStore
        // Joining a one-element list gives a single id, for example "_id IN (7)", so only that row
        // is deleted.
        attach.db.delete("attachments", "_id IN (${TextUtils.join(",", listOf(id))})", null)
    }
}
