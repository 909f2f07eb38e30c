/*
 * Turns events from the edit-note view model into effects on the activity, with kind choosing the
 * effect. Kinds 0, 1 and 2 fetch a message, store it in UiUtils.sToast, log it and show a short
 * toast. Kind 0 then opens the notes screen and finishes, while kinds 1 and 2 leave the screen
 * open. Kind 3 shows the discard prompt, kind 4 finishes without a message, and kind 5 and above
 * toast from a resource id and finish.
 */
package app.editor

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.flow.FlowCollector
import logging.LogService
import navigation.Navigator
import nl.prinelia.notes.R
import app.notes2.NoteId
import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity
import app.ui.common.UiUtils

class EditNoteEffectCollector(
    val activity: EditNoteActivity,
    val kind: Int,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // The event must be a NoteId, and its id selects the note that the notes intent
                // opens.
                val noteId = (value as NoteId).id
                val message = activity.getString(
                    R.string.activity_edit_note_editor_add_exception
                )
                UiUtils.sToast = message
                LogService.info("Going to show toast $message")
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                // The notes screen is started before finish so that it replaces this one.
                activity.startActivity(
                    (activity.navigator.value as Navigator)
                        .createNotesIntent(activity, noteId)
                )
                activity.finish()
            }

            1 -> {
                val message = activity.getString(
                    R.string.activity_edit_note_editor_deleted
                )
                UiUtils.sToast = message
                LogService.info("Going to show toast $message")
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
            }

            2 -> {
                val message = activity.getString(
                    R.string.activity_edit_note_restored_from_trash
                )
                UiUtils.sToast = message
                LogService.info("Going to show toast $message")
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
            }

            3 -> {
                // The prompt is skipped while the activity is finishing, because a dialog shown
                // then would outlive its window.
                if (!activity.isFinishing) {
                    val builder = AlertDialog.Builder(activity)
                    builder.setCancelable(true)
                    builder.setMessage(R.string.activity_edit_note_creating_discard_prompt)
                    // Discard drops what is not saved (kind 1), Save saves it (kind 0).
                    builder.setPositiveButton(
                        R.string.discard,
                        EditNoteClickListener(activity, 1)
                    )
                    // Save sits on the negative button and Discard on the positive one.
                    builder.setNegativeButton(
                        R.string.action_save,
                        EditNoteClickListener(activity, 0)
                    )
                    builder.show()
                }
            }

            4 -> {
                activity.finish()
            }

            5 -> {
                // sToast and the toast use the same resource, so the stored text matches what is
                // shown; the same pattern repeats in the branches below.
                UiUtils.sToast = activity.getString(R.string.activity_edit_note_exception_updated)
                LogService.info("Going to show toast ${UiUtils.sToast}")
                Toast.makeText(activity, R.string.activity_edit_note_exception_updated, Toast.LENGTH_SHORT).show()
                activity.finish()
            }

            6 -> {
                UiUtils.sToast = activity.getString(R.string.activity_edit_note_exception_removed)
                LogService.info("Going to show toast ${UiUtils.sToast}")
                Toast.makeText(activity, R.string.activity_edit_note_exception_removed, Toast.LENGTH_SHORT).show()
                activity.finish()
            }

            7 -> {
                UiUtils.sToast = activity.getString(R.string.feature_disable_notebook_locking)
                LogService.info("Going to show toast ${UiUtils.sToast}")
                Toast.makeText(activity,
                    R.string.feature_disable_notebook_locking,
                    Toast.LENGTH_SHORT
                ).show()
                activity.finish()
            }

            else -> {
                // Every kind not handled above, 8 or greater included, shows the quitting message
                // and finishes.
                UiUtils.sToast = activity.getString(R.string.activity_main_quitting_app)
                LogService.info("Going to show toast ${UiUtils.sToast}")
                Toast.makeText(
                    activity, R.string.activity_main_quitting_app, Toast.LENGTH_SHORT
                ).show()
                activity.finish()
            }
        }
    }
}
