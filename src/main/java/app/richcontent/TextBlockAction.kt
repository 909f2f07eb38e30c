package app.richcontent

import app.blocks.TextBlock
import app.textstate.TextBlockValue

/**
 * A text block's edit: the new value is kept in the block's own state and [onChanged] is told.
 * Mode 0 is the editor's text block.
 */
class TextBlockAction(val mode: Int, val block: TextBlock, val onChanged: () -> Unit) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        block.state.value = value as TextBlockValue
        onChanged()
    }
}
