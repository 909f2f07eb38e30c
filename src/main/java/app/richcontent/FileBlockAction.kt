package app.richcontent

import app.blocks.PictureGroup
import app.media.Picture

/**
 * Moves a picture within its group and reports the new value: mode 0 one place back
 * (right to left), other modes one place on (left to right).
 */
@Suppress("UNCHECKED_CAST")
class FileBlockAction(
    val callback: Function1<*, *>,
    val state: BlockEditorValue,
    val block: PictureGroup,
    val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(picture: Any?) {
        val direction = if (mode == 0) MoveDirection.RightToLeft else MoveDirection.LeftToRight
        val moved = state.moveItem(state.blocks.indexOf(block), picture as Picture, direction)
        (callback as (BlockEditorValue) -> Unit).invoke(moved)
    }
}
