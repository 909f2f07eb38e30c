package app.notes2

/**
 * Color defaults to NoteFilter.DEFAULT and titleNormalized to null when not given.
 */
data class NoteTitle(
    val title: String,
    val titleColor: NoteFilter = NoteFilter.DEFAULT,
    val titleNormalized: String? = null,
)
