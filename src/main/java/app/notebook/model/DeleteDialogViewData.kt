package app.notebook.model

import app.ui.state.UiText

/**
 * The question asked before deleting notebook [notebookId] that still holds notes: [message]
 * counts them, [moveOptionText] offers moving them and [oldNotebookText] names the notebook.
 */
data class DeleteDialogViewData(
    val message: UiText,
    val moveOptionText: UiText,
    val notebookId: Long,
    val oldNotebookText: UiText,
)
