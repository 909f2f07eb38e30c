/*
 * Picture change that calculateLocalPictureChanges builds for each unsynced, undeleted attachment.
 */
package nl.prinelia.notes.sync

import nl.prinelia.notes.models.Attachment

class CreatePicture(attachment: Attachment): PictureChange(attachment)
