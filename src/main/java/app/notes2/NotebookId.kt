package app.notes2

/**
 * The id of a notebook, kept apart from other Long ids.
 */
data class NotebookId(val value: Long)
