/*
 * Compose helpers for callers that hold a Composer directly. stringResource wraps the composable
 * stringResource, calling a stored lambda through composableCall so the composer can be passed as
 * an argument. DeleteNotebookDialog shows a two-option alert and reports the notebook id and the
 * chosen DeleteMethod to its caller.
 */
package app.ui.common2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.AlertDialog
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.flow.DeleteMethod
import app.notebook.model.DeleteDialogViewData
import app.notes.editor.selectDeleteNotes
import app.notes.editor.selectMoveNotes
import app.notes2.InsertResult
import nl.prinelia.notes.R

object AppUtils {
    /**
     * Stored as a value so that composableCall can retype it with an explicit composer and changed
     * flags.
     */
    private val stringCall: @Composable (Int) -> String = { stringResource(it) }

    /** stringResource as compiled Java calls it, with the composer as an argument. */
    @JvmStatic
    fun stringResource(id: Int, composer: androidx.compose.runtime.Composer): String =
        app.ui.compose.composableCall<(Int, androidx.compose.runtime.Composer, Int) -> String>(stringCall).invoke(id, composer, 0)

    /**
     * Asks what becomes of the notes of the notebook being deleted: moved ([DeleteMethod.MOVE_NOTES],
     * the first choice) or deleted with it. Delete hands the notebook and the choice to [onConfirm].
     */
    @JvmStatic
    @Composable
    fun DeleteNotebookDialog(viewData: DeleteDialogViewData, onConfirm: (Any?, Any?) -> Any?, onDismiss: () -> Unit) {
        val resources = LocalContext.current.resources
        // Remembered only while the dialog stays in composition, so it starts at MOVE_NOTES each
        // time the dialog is shown anew.
        val deleteMethod = remember { mutableStateOf(DeleteMethod.MOVE_NOTES) }
        // Tapping outside the dialog or pressing back calls onDismiss. Delete wraps the notebook
        // id in InsertResult and passes it with the current choice to onConfirm, without
        // dismissing the dialog itself.
        AlertDialog(
            onDismissRequest = onDismiss,
            title = { Text(viewData.oldNotebookText.resolve(resources)) },
            text = {
                Column {
                    Text(viewData.message.resolve(resources))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(deleteMethod.value == DeleteMethod.MOVE_NOTES, selectMoveNotes(deleteMethod))
                        Text(viewData.moveOptionText.resolve(resources))
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The delete option's label is a fixed string resource, while the other
                        // texts come from viewData.
                        RadioButton(deleteMethod.value == DeleteMethod.DELETE_NOTES, selectDeleteNotes(deleteMethod))
                        Text(stringResource(R.string.delete_notebook_delete_notes))
                    }
                }
            },
            confirmButton = {
                TextButton({ onConfirm(InsertResult(viewData.notebookId), deleteMethod.value) }) { Text(stringResource(R.string.menu_delete)) }
            },
            dismissButton = { TextButton(onDismiss) { Text(stringResource(R.string.cancel)) } },
        )
    }
}
