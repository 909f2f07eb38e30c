/*
 * Turns view model events into user interface reactions for an EditTemplateActivity, choosing the
 * reaction by the kind fixed at construction. Each Collect class builds one of these with its own
 * kind and passes it to Flow.collect, so emit runs once per event. Depending on kind it closes the
 * activity, shows a toast, or asks whether to save before leaving. The toast branches first write
 * their text into the shared UiUtils.feedbackSubjectPrefix, so other code reading that field sees
 * the latest message.
 */
package editor.callbacks

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.notes2.TemplateId
import app.ui.common.UiUtils
import kotlinx.coroutines.flow.FlowCollector
import logging.Log2
import nl.prinelia.notes.R
import nl.prinelia.notes.feature.editor.EditTemplateActivity

class EditorEventCollector(
    val activity: EditTemplateActivity,
    val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // The cast throws ClassCastException before finish when the event is not a
                // TemplateId.
                val id = value as TemplateId
                activity.finish()
            }
            1 -> {
                val msg: String = activity.getString(R.string.editor_restored)
                UiUtils.feedbackSubjectPrefix = msg
                Log2.i("Going to show toast ${UiUtils.feedbackSubjectPrefix}")
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            }
            2 -> {
                // No dialog is shown while the activity is already finishing, because it could not
                // stay on screen anyway.
                if (!activity.isFinishing) {
                    val alertDialogBuilder = AlertDialog.Builder(activity)
                    alertDialogBuilder.setCancelable(true)
                    alertDialogBuilder.setMessage(R.string.editor_exitNoteQuestion)
                    // Save runs the save job in viewModelScope; Exit runs the other path of
                    // ExitDialogListener.
                    alertDialogBuilder.setPositiveButton(R.string.action_save, ExitDialogListener(activity, 0))
                    alertDialogBuilder.setNegativeButton(R.string.action_exit, ExitDialogListener(activity, kind = 1))
                    alertDialogBuilder.show()
                }
            }
            3 -> {
                activity.finish()
            }
            4 -> {
                // The toast is shown before finish, so the message stays visible while the editor
                // closes.
                UiUtils.feedbackSubjectPrefix = activity.getString(R.string.editor_noteDeleted)
                Log2.i("Going to show toast ${UiUtils.feedbackSubjectPrefix}")
                Toast.makeText(activity, R.string.editor_noteDeleted, Toast.LENGTH_SHORT).show()
                activity.finish()
            }
            else -> {
                UiUtils.feedbackSubjectPrefix = activity.getString(R.string.err_saveFailed)
                Log2.i("Going to show toast ${UiUtils.feedbackSubjectPrefix}")
                Toast.makeText(activity, R.string.err_saveFailed, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
