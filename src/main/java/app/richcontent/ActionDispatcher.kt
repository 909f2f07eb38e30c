/*
 * Dispatches one of three block-editor actions through one function object picked by variant.
 * Variant 0 records a text block's focus and normalizes the block when it loses focus. Variant 1
 * moves focus up or down through the editor's blocks. Any other value rebuilds the block list from
 * an edited item list and hands the new list to a callback. source and target are untyped and cast
 * inside each branch, so every caller must pair them with the variant that expects them.
 */
package app.richcontent

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusState
import app.blocks.Block
import app.blocks.ListBlock as ItemUpdate
import app.blocks.TextBlock as ListHolder
import app.checklist.ListItem
import app.common.withReplacedItem
import app.focus.BlockFocusManager

@Suppress("UNCHECKED_CAST")
class ActionDispatcher(
    val source: Any?,
    val index: Int,
    val variant: Int,
    val target: Any?,
) : (Any?) -> Unit {
    /**
     * Builds the focus-moving form: variant 1, with the editor value as source and the
     * FocusManager as target.
     */
    constructor(index: Int, value: BlockEditorValue, focusManager: FocusManager) :
        this(value, index, 1, focusManager)

    override fun invoke(p1: Any?) {
        when (variant) {
            0 -> {
                val focusState = p1 as FocusState
                val focused = focusState.isFocused
                (source as BlockFocusManager).setState(index, focused)
                // Losing focus drops the text block's trailing line breaks.
                if (!focusState.isFocused) {
                    (target as ListHolder).normalize()
                }
            }
            1 -> {
                // Only move up or down when there is a block in that direction.
                val direction = p1 as FocusDirection
                // With three blocks lastIndex is 2, so Up at index 0 and Down at index 2 are
                // ignored, while Down at index 1 moves focus.
                if (direction == FocusDirection.Up && index > 0 ||
                    direction == FocusDirection.Down && index < (source as BlockEditorValue).blocks.lastIndex
                ) {
                    (target as FocusManager).moveFocus(direction)
                }
            }
            else -> {
                val spans = p1 as List<*>
                val blocks = source as List<Block>
                val list: List<Block>
                // An empty item list deletes the block. For blocks [A, B, C] and index 1 the
                // result is [A, C].
                if (spans.isEmpty()) {
                    val list2 = blocks.toMutableList()
                    list2.removeAt(index)
                    list = list2.toList()
                } else {
                    // Otherwise the block at index is replaced by an ItemUpdate built from the
                    // items, and the other blocks stay where they are.
                    list = blocks.withReplacedItem(
                        index,
                        ItemUpdate(spans as List<ListItem>)
                    )
                }
                (target as (List<Block>) -> Unit).invoke(list)
            }
        }
    }
}
