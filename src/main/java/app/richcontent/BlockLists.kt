package app.richcontent

import app.blocks.Block
import app.blocks.TextBlock

/**
 * Keeps a line to type in after the block at [index]: an empty TextBlock is added after it unless
 * a TextBlock follows already.
 */
fun MutableList<Block>.ensureSeparator(index: Int) {
    if (getOrNull(index) !is TextBlock && getOrNull(index + 1) !is TextBlock) {
        add(index + 1, TextBlock())
    }
}
