package app.notebook.model

import app.notebook.NotebookWithCount
import app.notes2.UserNotebook
import app.ui.state.ResourceText
import app.ui.state.UiText
import nl.prinelia.notes.R

/**
 * One row of the notebooks screen: the notebook's id and title, and its number of notes as
 * [subtitle].
 */
data class NotebookItemViewData(
    val id: Long,
    val title: String,
    val subtitle: UiText,
    /** A child notebook, shown indented under its parent. */
    val isChild: Boolean = false,
) {
    constructor(notebookWithCount: NotebookWithCount) : this(
        notebookWithCount.notebook.id.value,
        notebookWithCount.notebook.title,
        ResourceText(R.string.notebook_notes_count, notebookWithCount.numberOfNotes),
        (notebookWithCount.notebook as? UserNotebook)?.isChild == true,
    )
}
