package app.notes.list

/**
 * The entries of the note list with the notebook shown and the display settings.
 */
data class NoteListContent(
    val items: List<Any>,
    val notebookId: Long,
    val showPreview: Boolean,
    val compact: Boolean
)
