/*
 * Runs a no-argument action on the edit-note screen, chosen by kind. Kind 0 saves through the view
 * model. Kind 1 starts loading templates in the view model's scope. Any other kind opens the
 * notebook picker so the note can be moved.
 */
package app.editor

import androidx.core.os.bundleOf
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import nl.prinelia.notes.R
import app.notes2.Notebook
import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity
import app.notes.ui.NotebookPickerDialog

class EditNoteAction(
    val activity: EditNoteActivity,
    val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                activity.viewModel.save()
            }

            1 -> {
                val viewModel = activity.viewModel
                // viewModelScope keeps the loading running until the view model is cleared, not
                // just while this activity instance exists.
                viewModel.viewModelScope.launch { viewModel.startLoadingTemplates() }
            }

            else -> {
                // The cast throws if the current value is null or is not a Notebook.
                val selectedNotebook = activity.viewModel.selectedNotebook.value as Notebook

                NotebookPickerDialog().apply {
                    // The picker is told to offer creating a notebook, to use the move-note title,
                    // and which notebook is selected now.
                    arguments = bundleOf(
                        Pair("showCreate", true),
                        Pair("titleResId", R.string.note_move),
                        Pair("selectedNotebookId", selectedNotebook.id.value),
                    )
                }.show(
                    activity.supportFragmentManager,
                    "SelectNotebookDialog"
                )
            }
        }
    }
}
