package model

/**
 * The id of a notebook, kept apart from other Long ids.
 */
data class NotebookId(val value: Long)
