package app.notes2

/**
 * The id of a note, kept apart from other Long ids.
 */
data class NoteId(@JvmField val id: Long)
