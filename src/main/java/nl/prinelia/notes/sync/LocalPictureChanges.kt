/*
 * Splits unsynced attachments into picture creates and deletes. calculateLocalPictureChanges walks
 * the unsynced attachments, skips those deleted before ever reaching remote storage, and routes
 * the rest through the Builder into two lists.
 */
package nl.prinelia.notes.sync

import nl.prinelia.notes.data.NotesDb

class LocalPictureChanges(
        val createPictures: List<CreatePicture>,
        val deletePictures: List<DeletePicture>
) {
    class Builder {
        private val createPictures = mutableListOf<CreatePicture>()
        private val deletePictures = mutableListOf<DeletePicture>()

        /**
         * Only the two known subtypes are kept; any other PictureChange is ignored.
         */
        fun add(change: PictureChange) {
            when(change) {
                is CreatePicture -> createPictures.add(change)
                is DeletePicture -> deletePictures.add(change)
            }
        }

        fun build() = LocalPictureChanges(createPictures, deletePictures)
    }
}

fun calculateLocalPictureChanges(db: NotesDb): LocalPictureChanges {
    val changes = LocalPictureChanges.Builder()
    for (attachment in db.attachments.allUnsynced) {
        // The skip needs the attachment to be deleted with both storedExternalPath and externalId
        // null; if either is set, a DeletePicture is produced instead.
        if (attachment.isDeleted && attachment.storedExternalPath == null && attachment.externalId == null) {
            // Not in the remote storage, so it was added (here) and deleted again before syncing
            // So just ignore it
            continue
        }

        if (attachment.isDeleted) changes.add(DeletePicture(attachment))
        else changes.add(CreatePicture(attachment))
    }

    return changes.build()
}
