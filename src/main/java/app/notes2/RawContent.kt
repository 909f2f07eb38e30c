package app.notes2

/**
 * Extends NoteContent so it can serve as Note.content; textNormalized may be null.
 */
data class RawContent(
    val text: String,
    val textNormalized: String?
) : NoteContent()
