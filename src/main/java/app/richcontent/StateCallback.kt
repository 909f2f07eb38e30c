/*
 * Routes per-block Compose callbacks into shared state. Variant 0 copies a focus change into
 * BlockFocusManager under the key. Other variants store a TextLayoutResult in a SnapshotStateMap,
 * where a new layout replaces any earlier one for that key.
 */
package app.richcontent

import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.text.TextLayoutResult
import app.focus.BlockFocusManager

/** Records a block's focus change (variant 0) or its text layout (other variants) under [key]. */
class StateCallback(
    val key: Int,
    val variant: Int,
    val target: Any?,
) : (Any?) -> Unit {
    /**
     * target is cast per variant: it must be a BlockFocusManager for variant 0 and the layout map
     * otherwise.
     */
    override fun invoke(state: Any?) {
        when (variant) {
            0 -> {
                val focusState = state as FocusState
                val checked = focusState.isFocused
                (target as BlockFocusManager).setState(key, checked)
            }
            else -> {
                val result = state as TextLayoutResult
                val integer = key
                (target as SnapshotStateMap<Int, TextLayoutResult>).put(integer, result)
            }
        }
    }
}
