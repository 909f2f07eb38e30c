package app.richcontent

import app.blocks.Block

/**
 * Hands [callback] the block together with what happened in it: mode 0 the title block's new
 * title, mode 1 a picture tapped in a read-only picture group.
 */
@Suppress("UNCHECKED_CAST")
class BlockCallback(val callback: Function2<*, *, *>, val block: Block, val mode: Int) : (Any?) -> Unit {
    override fun invoke(item: Any?) {
        (callback as (Any?, Any?) -> Unit).invoke(block, item)
    }
}
