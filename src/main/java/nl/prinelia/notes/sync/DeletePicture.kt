/*
 * Picture change for a deleted attachment that has a stored external path or an external id.
 */
package nl.prinelia.notes.sync

import nl.prinelia.notes.models.Attachment

class DeletePicture(attachment: Attachment): PictureChange(attachment)
