/*
 * Wraps one Attachment as a Change used for picture syncing.
 */
package nl.prinelia.notes.sync

import nl.prinelia.notes.models.Attachment

open class PictureChange(val attachment: Attachment) : Change
