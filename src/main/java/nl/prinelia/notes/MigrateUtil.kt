package nl.prinelia.notes

import android.content.Context
import jonathanfinerty.once.Once
import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.exceptions.SaveFailedException
import nl.prinelia.notes.helpers.PictureHelper
import nl.prinelia.notes.helpers.PreferenceHelper
import nl.prinelia.notes.models.Attachment
import nl.prinelia.notes.sync.exceptions.NotesDirectoryUnavailableException
import timber.log.Timber

/**
 * Contains migration tools.
 */
object MigrateUtil {

    /**
     * Read list of local pictures and and create picture attachments for them.
     * Then mark as migrated using Once library to make sure it only happens once.
     *
     * @param context               Context
     * @param prefs                 Preference helper
     * @param db                    Notes DB
     */
    @JvmStatic
    fun migratePictures(context: Context, prefs: PreferenceHelper, db: NotesDb) {
        // The failure paths below also mark this key done, so a missing or unreadable directory is
        // never retried.
        if (Once.beenDone("migratePicturesToAttachments")) return

        val lastPicturesSyncTime = prefs.lastPicturesSyncTime

        val picturePath = PictureHelper.getPicturesPath(context)
        if (picturePath == null) {
            Timber.e(NotesDirectoryUnavailableException(), "Notes' pictures directory is unavailable")
            Once.markDone("migratePicturesToAttachments")
            return
        }

        val files = picturePath.listFiles()
        if (files == null) {
            Timber.e(NotesDirectoryUnavailableException(), "Failed to list files")
            Once.markDone("migratePicturesToAttachments")
            return
        }

        for (file in files) {
            //Files are named like "200_5.jpg" or "200_5_del.jpg" (note id, underscore, position)
            val filename = file.name
            Timber.i("Migrating file '%s'", filename)

            // Strip "_del.jpg" before ".jpg". Otherwise "200_5_del.jpg" would become "200_5_del"
            // and the split would take "del" as the position. In the right order it becomes
            // "200_5", giving noteId 200 and position 5.
            val withoutDeletePostfix = filename.replace("_del.jpg", "")
            val withoutExtension = withoutDeletePostfix.replace(".jpg", "")

            val sepIndex = withoutExtension.lastIndexOf('_')
            // This checks the original name, so files that don't end in ".jpg" are skipped.
            if (sepIndex == -1 || !filename.endsWith(".jpg")) {
                Timber.v("Invalid filename, skipping.")
                continue
            }

            val noteId: Long
            val position: Int
            try {
                // A non-numeric id or position is skipped by the catch below, not aborting the
                // loop.
                noteId = java.lang.Long.parseLong(withoutExtension.substring(0, sepIndex))
                position = withoutExtension.substring(sepIndex + 1, withoutExtension.length).toInt()
            } catch (e: NumberFormatException) {
                Timber.v(e, "Invalid filename, skipping.")
                continue
            }

            val note = db.notes[noteId]
            if (note == null) {
                Timber.v("Note not found, skipping")
                continue
            }

            //Set as local file name.
            //Locate on remote when note has an external id and file wasn't changed after last pictures sync.
            //Don't set file as pending download.
            val pictureModifiedTimeSecs = file.lastModified() / 1000
            // lastModified is in milliseconds. It is divided by 1000 before this comparison, so
            // this is true only when the file was last modified before lastPicturesSyncTime.
            val note_modifiedAfterLastPicturesSync = pictureModifiedTimeSecs < lastPicturesSyncTime
            val attachment = Attachment(noteId, position)
            attachment.setLocalFilename(filename)
            attachment.setPendingDownload(false)
            // A remote path is set only in this case. Otherwise the attachment refers to the local
            // file alone.
            if (note_modifiedAfterLastPicturesSync && note.externalId != null) {
                val remoteFilename = PictureHelper.buildRemotePictureFilename(note, position)
                if (remoteFilename != null) {
                    attachment.setStoredExternalPath("/.media/$remoteFilename")
                }
            }

            // A failed save is logged and the loop goes on. The migration is still marked done at
            // the end, so that file is not retried.
            try {
                db.attachments.save(attachment, note_modifiedAfterLastPicturesSync)
            } catch (e: SaveFailedException) {
                Timber.e(e, "Failed to save migrated picture")
            }

        }

        Once.markDone("migratePicturesToAttachments")
    }

}
