/*
 * Button listener for the edit-note dialogs. The dialog and which-button arguments are ignored,
 * and only kind picks the action. Both branches start coroutines: the save runs in the view
 * model's scope, and the discard step runs through the activity's launch.
 */
package app.editor

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity

class EditNoteClickListener(
    val activity: EditNoteActivity,
    val kind: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Kind 0 saves the note (the discard question's Save); every other kind discards it (Discard).
        when (kind) {
            0 -> {
                val viewModel = activity.viewModel
                viewModel.viewModelScope.launch { viewModel.saveNoteInternal() }
            }

            else -> activity.launch { activity.showDiscardDialogInternal() }
        }
    }
}
