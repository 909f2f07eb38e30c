/*
 * Handles two-argument editor callbacks, chosen by kind. Kind 0 replaces an edited block in the
 * view model's editor value, then tells the view model the blocks changed and schedules an
 * autosave. Any other kind asks the user before removing a picture from a block.
 */
package app.editor

import androidx.appcompat.app.AlertDialog
import app.common.ChecklistItem
import blocks.ContentBlock
import editor.callbacks.PictureRemoveListener
import logging.LogService
import nl.prinelia.notes.R
import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity
import app.media.Picture

class EditNoteBiAction(
    val activity: EditNoteActivity,
    val kind: Int,
) : (Any?, Any?) -> Unit {

    override fun invoke(p0: Any?, p1: Any?) {
        when (kind) {
            0 -> {
                val oldValue = p0 as ContentBlock
                val newValue = p1 as ContentBlock

                val viewModel = activity.viewModel

                // Locking the view model makes the lookup of the block and its replacement one
                // step for other code that locks the same object.
                synchronized(viewModel) {
                    val value = viewModel.editorValue.value
                    val blocks = value.blocks
                    // Matches by identity, so an equal but different block instance is not found;
                    // then index is -1, getOrNull gives null and the update is dropped.
                    val index = blocks.indexOfFirst { it === oldValue }
                    if (blocks.getOrNull(index) != null) {
                        if (oldValue is ChecklistItem && blocks[index] != oldValue) {
                            LogService.warn(
                                "Ignoring update that happened on outdated version of block $oldValue"
                            )
                        } else {
                            val editorValue = viewModel.editorValue
                            // Each retry applies withBlock to the freshest value, but it reuses
                            // the index found above.
                            do {
                                val oldUi = editorValue.value
                                val uiSuccess = editorValue.compareAndSet(
                                    oldUi,
                                    oldUi.withBlock(index, newValue)
                                )
                            } while (!uiSuccess)
                            // The blocks-changed notice comes first, and the autosave is scheduled
                            // only after it.
                            viewModel.onBlocksChanged()
                            viewModel.scheduleAutoSave()
                        }
                    }
                }
            }

            else -> {
                // The arguments arrive as the block's index and the picture; a value of another
                // type makes the cast throw.
                val blockIndex = p0 as Int
                val picture = p1 as Picture
                val builder = AlertDialog.Builder(activity)
                builder.setMessage(R.string.picture_remove_prompt)
                builder.setCancelable(true)
                // Remove hands the index and picture to PictureRemoveListener kind 1; Cancel has
                // no listener and only closes the dialog, as does tapping back or outside, since
                // the dialog is cancelable.
                builder.setPositiveButton(
                    R.string.remove,
                    PictureRemoveListener(activity, blockIndex, picture, 1)
                )
                builder.setNegativeButton(R.string.cancel, null)
                builder.show()
            }
        }
    }
}
