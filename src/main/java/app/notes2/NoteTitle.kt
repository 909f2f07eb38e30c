package app.notes2

/**
 * Color defaults to NoteColor.DEFAULT and titleNormalized to null when not given.
 */
data class NoteTitle(
    val title: String,
    val titleColor: NoteColor = NoteColor.DEFAULT,
    val titleNormalized: String? = null,
) {
    /** The title text, as the editor's leave check reads it. */
    val text: String get() = title
}
