package app.notebooks.fix

import app.dao.AttachmentDao
import app.notes.util.ComposeHelpers
import app.storage2.AppFileLocations
import app.ui2.MigrationFlags
import photo.AttachmentRepository

/**
 * Fixes pictures attached to notes whose file name doesn't end with ".jpg",
 * by appending that extension.
 */
class PictureExtensionFixer(
    private val migrationFlags: MigrationFlags,
    private val fileStore: AppFileLocations,
    private val attachmentDao: Lazy<AttachmentDao>,
    private val attachmentStore: Lazy<AttachmentRepository>,
) {
    suspend fun fixExtensions() {
        val flagName = "fixPicturesWithoutExtension"
        if (migrationFlags.isDone(flagName)) {
            return
        }

        // Any legacy or name-colliding attachment keeps this false, so the flag stays unset and the whole pass
        // repeats on the next call.
        var allFixed = true
        for (attachment in attachmentStore.value.attachmentDao
            .getAllNotJpg()) {
            if (attachment.isLegacy) {
                // Don't fix legacy pictures
                allFixed = false
            } else {
                // Rename file
                val newFilename = "${attachment.filename}.jpg"
                if (attachmentStore.value.attachmentDao.getByFilename(newFilename) != null) {
                    // Another picture already uses this name; leave both untouched
                    allFixed = false
                    continue
                }
                // For example, "abc" becomes "abc.jpg" on disk.
                fileStore.getFile(attachment.filename)
                    .renameTo(fileStore.getFile(newFilename))
                // Clears the remote identity and marks the attachment unsynced under its new name.
                attachment.remoteId = null
                attachment.remoteRevision = null
                attachment.filename = newFilename
                attachment.updated = ComposeHelpers.currentEpochSecond()
                attachment.isSynced = false
                // Saved through the repository when no row has the new filename yet. Otherwise it
                // is updated through the DAO.
                if (attachmentStore.value.attachmentDao.getByFilename(newFilename) == null) {
                    attachmentStore.value.saveAttachment(attachment)
                } else {
                    attachmentDao.value.update(attachment)
                }
            }
        }


        if (allFixed) {
            migrationFlags.markDone(flagName)
        }
    }
}
