package nl.prinelia.notes.models

/**
 * An attachment to a note.
 */
data class Attachment(

        var noteId: Long = 0,

        /* Number of the attachment in the note. */
        var attachmentNumber: Int = 0,

        /* External revision. */
        var revision: String? = null,

        /* Local filename of the attachment. */
        var localFilename: String? = null,

        /* Attachment ID on the server. */
        var externalId: String? = null,

        /* True if this attachment should be downloaded, but wasn't yet. */
        var isPendingDownload: Boolean = false,

        override var id: Long = 0L,

        override var created: Long = 0L,

        override var updated: Long = 0L,

        override var isDeleted: Boolean = false,

        override var isSynced: Boolean = false,

        override var storedExternalPath: String? = null

) : BaseEntity()
