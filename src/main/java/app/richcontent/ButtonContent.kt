/*
 * Serves two callbacks through one three-argument function type. Variant 0 stores a block's
 * selection range in BlockFocusManager. Other variants draw a Material icon whose content
 * description comes from the string resource id held in index. state is cast per variant, to the
 * focus manager or to the ImageVector.
 */
package app.richcontent

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import app.focus.BlockFocusManager
import app.ui.compose.composableCall

// The icon with its description and tint as a composable lambda, so invoke can draw it with the
// composer it was given.
private val iconCall: @Composable (ImageVector, Int) -> Unit = { icon, descriptionId ->
    Icon(icon, stringResource(descriptionId), Modifier, colorResource(2131099682))
}

/** Variant 0 tracks a block's focus and selection; other variants draw a button's icon. */
class ButtonContent(
    val index: Int,
    val variant: Int,
    val state: Any?,
) : (Any?, Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (variant) {
            0 -> {
                // p1 and p2 are the selection bounds. p3 tells whether a selection exists, and it
                // is also stored as the block's state.
                val start = (p1 as Number).toInt()
                val end = (p2 as Number).toInt()
                val hasSelection = p3 as Boolean
                val manager = state as BlockFocusManager
                manager.setState(index, hasSelection)
                if (hasSelection) {
                    manager.selectionStart = start
                    manager.selectionEnd = end
                } else {
                    // With no selection both bounds are cleared to null, so the manager holds a
                    // range only while a selection exists.
                    manager.selectionStart = null
                    manager.selectionEnd = null
                }
            }
            else -> {
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                // p2 is the composer and p3 its changed flags. When the masked flags equal 16 and
                // the composer is skipping, the earlier output is kept and the icon is not drawn
                // again.
                if ((intValue and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Calls iconCall with the vector, the description id taken from index, the
                    // composer and zero flags; p1 is unused.
                    @Suppress("UNCHECKED_CAST")
                    composableCall<Function4<ImageVector, Int, Composer, Int, Unit>>(iconCall).invoke(state as ImageVector, index, composer, 0)
                }
            }
        }
    }
}
