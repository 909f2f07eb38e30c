/*
 * Routes editor callbacks for an EditTemplateActivity, choosing the action by the kind fixed at
 * construction. Kind 0 receives an old block and its replacement, and swaps them in the view
 * model's blocksFlow. Every other kind receives an index and a Picture, and asks for confirmation
 * before a PictureRemoveListener removes that picture from the template blocks.
 */
package editor.callbacks

import androidx.appcompat.app.AlertDialog
import app.blocks.TextBlock as EditableBlock
import app.blocks.Block as RichBlock
import app.media.Picture
import kotlinx.coroutines.flow.update
import logging.Log2
import nl.prinelia.notes.R
import nl.prinelia.notes.feature.editor.EditTemplateActivity

class BlockUpdateLambda(val activity: EditTemplateActivity, val kind: Int): (Any?, Any?) -> Unit {
    override fun invoke(first: Any?, second: Any?) {
        when (kind) {
            0 -> {
                val block: RichBlock = first as RichBlock
                val updated: RichBlock = second as RichBlock
                // Locking the view model makes the lookup and the replacement one step against
                // other code that locks the same object, so the index cannot go stale between
                // reading the list and updating it.
                synchronized(activity.viewModel) {
                    with (activity.viewModel) {
                        val localBlocks: List<RichBlock> = blocksFlow.value.blocks
                        // Look up the block by identity, not by equality
                        val index: Int = localBlocks.indexOfFirst { it === block }
                        // When no element is that exact instance, indexOfFirst gives -1 and
                        // getOrNull gives null, so the update is dropped without saving.
                        val current: RichBlock? = localBlocks.getOrNull(index)
                        if (current != null) {
                            if (block is EditableBlock && current != block) {
                                Log2.w("Ignoring update that happened on outdated version of block $block")
                            } else {
                                // The list is replaced inside the flow's update, and then a save
                                // is scheduled so the change is persisted.
                                blocksFlow.update { it.replaceBlock(index, updated) }
                                scheduleSave()
                            }
                        }
                    }
                }
            }
            else -> {
                val index: Int = first as Int
                val picture: Picture = second as Picture
                val alertDialogBuilder = AlertDialog.Builder(activity)
                alertDialogBuilder.setMessage(R.string.picture_deleteConfirmationMessage)
                alertDialogBuilder.setCancelable(true)
                // Kind 0 of PictureRemoveListener works on the template's blocksFlow; a null
                // negative listener only closes the dialog.
                alertDialogBuilder.setPositiveButton(R.string.editor_removeDrawing, PictureRemoveListener(activity, kind = 0, picture = picture, index = index))
                alertDialogBuilder.setNegativeButton(R.string.action_cancel, null)
                alertDialogBuilder.show()
            }
        }
    }
}
