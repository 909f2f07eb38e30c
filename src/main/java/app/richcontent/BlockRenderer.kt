/*
 * Captures all arguments of insertRenderedBlock so that one block can be drawn again later. To do
 * so, the Compose runtime calls this object with a composer and a flags value.
 */
package app.richcontent

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.focus.BlockFocusManager
import app.storage2.AppFileLocations

/** Recomposes a single editable block with its saved arguments. */
class BlockRenderer(
    val valueState: Modifier,
    val valueState2: Modifier,
    val value: BlockEditorValue,
    val blockFocusManager: BlockFocusManager,
    val onValueChange: Function1<*, *>,
    val onTextUpdate: Function0<*>,
    val onUpdateBlock: Function2<*, *, *>,
    val onAddPictureClick: Function1<*, *>,
    val onMovePictureClick: Function3<*, *, *, *>,
    val onDeletePictureClick: Function2<*, *, *>,
    val files: AppFileLocations,
    val textSize: Float,
    val changed: Int,
    val changedHigh: Int,
    val defaults: Int,
) : (Composer, Int) -> Unit {
    /**
     * The incoming changedArg is not used. The saved changed flags are passed instead, with their
     * lowest bit set. Both flag words go through updateChangedFlags, and defaults is passed as
     * saved.
     */
    override fun invoke(composer: Composer, changedArg: Int) {
        insertRenderedBlock(
            valueState, valueState2, value, blockFocusManager,
            onValueChange, onTextUpdate, onUpdateBlock, onAddPictureClick, onMovePictureClick,
            onDeletePictureClick, files, textSize, composer,
            updateChangedFlags(changed or 1),
            updateChangedFlags(changedHigh), defaults
        )
    }
}
