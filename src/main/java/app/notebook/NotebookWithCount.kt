package app.notebook

import app.notes2.Notebook

/**
 * Pairs a notebook with its note count; equality compares both fields.
 */
data class NotebookWithCount(
    val notebook: Notebook,
    val numberOfNotes: Int
)
