package editor.callbacks

import android.content.DialogInterface
import app.media.Picture
import nl.prinelia.notes.feature.editor.EditTemplateActivity
import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity
import security.PasswordBaseActivity

/**
 * Removes a picture from editor content when the dialog button is pressed. Kind 0 edits an
 * EditTemplateActivity's blocks; other kinds edit an EditNoteActivity's uiState. BlockUpdateLambda
 * creates this with kind 0.
 */
class PictureRemoveListener(
    val host: PasswordBaseActivity,
    val index: Int,
    val picture: Picture,
    val kind: Int,
) : DialogInterface.OnClickListener {
    /**
     * which is never read, so the removal happens whichever button this listener is attached to.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val activity = host as EditTemplateActivity
                activity.viewModel.setBlocks(
                    with (activity.viewModel) { this.blocksFlow.value.removeItem(index, picture) },
                )
            }
            else -> {
                // Casting fails unless the host really is an EditNoteActivity.
                val activity = host as EditNoteActivity
                activity.viewModel.updateState(
                    with (activity.viewModel) { this.uiState.value.removeItem(index, picture) },
                )
            }
        }
    }
}
