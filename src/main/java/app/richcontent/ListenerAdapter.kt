package app.richcontent

import app.blocks.TableBlock as ChecklistItemAdapter
import app.blocks.ListBlock as ItemUpdate
import app.blocks.Table as Span
import app.checklist.ListItem

/**
 * Replaces the block at [index] with the edited content and reports the new value: variant 0 a
 * checklist's items, other variants a table.
 */
@Suppress("UNCHECKED_CAST")
class ListenerAdapter(
    val delegate: (BlockEditorValue) -> Unit,
    val owner: BlockEditorValue,
    val index: Int,
    val variant: Int,
) : (Any?) -> Unit {
    /**
     * The index was fixed when this adapter was built, so it no longer matches if blocks move
     * before the edit arrives. The delegate receives whatever replaceBlock returns.
     */
    override fun invoke(value: Any?) {
        when (variant) {
            0 -> {
                val block = ItemUpdate(value as List<ListItem>)
                val result = owner.replaceBlock(index, block)
                delegate(result)
            }
            else -> {
                val item = ChecklistItemAdapter(value as Span)
                val result = owner.replaceBlock(index, item)
                delegate(result)
            }
        }
    }
}
