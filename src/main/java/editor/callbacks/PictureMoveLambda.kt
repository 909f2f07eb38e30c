/*
 * Moves a picture within editor content. Kind 0 treats the host as an EditTemplateActivity and
 * rewrites its blocks; any other kind treats it as an EditNoteActivity and rewrites its uiState.
 * Both branches compute a new value from the current snapshot and write it back whole.
 */
package editor.callbacks

import app.media.Picture
import app.richcontent.MoveDirection
import nl.prinelia.notes.feature.editor.EditTemplateActivity
import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity
import security.PasswordBaseActivity

class PictureMoveLambda(val host: PasswordBaseActivity, val kind: Int): (Any?, Any?, Any?) -> Unit {
    override fun invoke(first: Any?, second: Any?, third: Any?) {
        // The three casts run before the kind check, so wrong argument types throw whichever kind
        // is used.
        val index = first as Int
        val picture = second as Picture
        val direction = third as MoveDirection
        when (kind) {
            0 -> {
                // The host's real class must match the kind, or this cast throws.
                val activity = host as EditTemplateActivity
                activity.viewModel.setBlocks(
                    with (activity.viewModel) { this.blocksFlow.value.moveItem(index, picture, direction) },
                )
            }
            else -> {
                val activity = host as EditNoteActivity
                activity.viewModel.updateState(
                    with (activity.viewModel) { this.uiState.value.moveItem(index, picture, direction) },
                )
            }
        }
    }
}
