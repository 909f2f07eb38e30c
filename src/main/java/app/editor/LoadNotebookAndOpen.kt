/*
 * Fetches a notebook by id and opens it with SelectNotebookAction; a failed lookup or a null
 * result returns without doing anything.
 */
package app.editor

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class LoadNotebookAndOpen(private val viewModel: NoteEditorViewModel, private val notebookId: Long) {
    suspend operator fun invoke() {
        val notebook = viewModel.noteLoader.getNotebookById(notebookId).getOrNull() ?: return
        // The launch lets invoke return without waiting for the selection to finish.
        viewModel.viewModelScope.launch {
            SelectNotebookAction(viewModel, notebook)()
        }
    }
}
