/*
 * Runs the dialog's save use case for a notebook. On success it records the new id, logs a
 * creation event for new notebooks and calls onSaved. On failure it shows a duplicate-title error,
 * or logs the error and shows a general one, on the input layout.
 */
package app.notes.ui

import app.notes2.Notebook2 as NotebookData
import nl.prinelia.notes.R
import com.google.android.material.textfield.TextInputLayout
import logging.Log2
import nl.prinelia.notes.exceptions.DuplicateTitleException

internal suspend fun EditNotebookDialog.saveNotebookFromDialog(
    notebook: NotebookData,
    onSaved: () -> Unit,
    inputLayout: TextInputLayout
) {
    saveUseCase.execute(notebook)
        .onSuccess { savedNotebook ->
            notebookId = savedNotebook.id
            // this.notebook is the dialog property, which this function never updates, so an id of
            // 0 marks a creation.
            if (this.notebook.id == 0L) analytics.logEvent("Created notebook")
            onSaved()
        }
        .onFailure { e ->
            when (e) {
                is DuplicateTitleException -> {
                    inputLayout.error = getString(R.string.edit_notebook_duplicate_title)
                }
                else -> {
                    Log2.e(e, "Failed to save notebook")
                    inputLayout.error = getString(R.string.general_error)
                }
            }
        }
}
