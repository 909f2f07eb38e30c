/*
 * Zero-argument callback for EditTemplateActivity, with the action chosen by its kind.
 */
package editor.callbacks

import androidx.lifecycle.viewModelScope
import app.editor.CheckChangesJob
import kotlinx.coroutines.launch
import nl.prinelia.notes.feature.editor.EditTemplateActivity

class TemplateFunction0(
    val activity: EditTemplateActivity,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        // Kind 0 only flags the template as modified; every other kind launches CheckChangesJob in
        // viewModelScope.
        when (kind) {
            0 -> {
                activity.viewModel.markModified()
            }
            else -> with (activity.viewModel) { viewModelScope.launch { CheckChangesJob() } }
        }
    }
}
