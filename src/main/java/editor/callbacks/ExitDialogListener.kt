/*
 * Handles both buttons of the leave-editor dialog. Kind 0 launches the save job, and any other
 * kind launches EmitOnStartJob through the activity.
 */
package editor.callbacks

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import app.editor.EmitOnStartJob
import app.editor.SaveTemplateJob
import kotlinx.coroutines.launch
import nl.prinelia.notes.feature.editor.EditTemplateActivity

class ExitDialogListener(val activity: EditTemplateActivity, val kind: Int): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            // viewModelScope is cancelled only when the ViewModel is cleared, not when the
            // activity is recreated.
            0 -> with (activity.viewModel) { viewModelScope.launch { SaveTemplateJob() } }
            else -> activity.launch { activity.viewModel.EmitOnStartJob() }
        }
    }
}
