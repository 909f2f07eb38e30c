package app.media

/**
 * A picture in a note, named by its file in the pictures directory. [isDeleted] marks a picture
 * that is to be removed.
 */
data class Picture(val fileName: String, val isDeleted: Boolean = false) {

    /** Attachments are keyed by the picture's file name. */
    val id: String
        get() = fileName
}
