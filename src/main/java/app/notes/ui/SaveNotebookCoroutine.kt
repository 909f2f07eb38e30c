/*
 * Saves a notebook through the view model's save use case. On success it clears the dialog state;
 * on failure it maps the error to a message resource for a duplicate title, an empty title or a
 * general error.
 */
package app.notes.ui

import app.notes2.Notebook
import nl.prinelia.notes.R
import nl.prinelia.notes.exceptions.DuplicateTitleException
import app.notes.usecase.SaveNoteUseCase.EmptyTitleException

internal suspend fun NotebookViewModel.saveNotebookCoroutine(notebookId: Long, title: String, parent: Notebook) {
    saveUseCase.save(notebookId, title, parent)
        .onSuccess { dialog.value = null }
        .onFailure { e ->
            val errorTextResId = when (e) {
                is DuplicateTitleException -> R.string.edit_notebook_duplicate_title
                is EmptyTitleException -> R.string.edit_notebook_title_required
                else -> R.string.general_error
            }

            // A null dialog value stays null, so no error is shown.
            dialog.value = dialog.value?.run {
                copy(
                    onSaveResultTextResId = errorTextResId
                )
            }
        }
}
