package app.markup

import app.richcontent.FormatNode

/**
 * Reads stored note text line by line into one kind of block. [accept] returns true when the
 * line belongs to this parser's block; [takeBlock] hands over the finished block.
 */
interface BlockParser {
    fun hasPending(): Boolean

    fun takeBlock(): FormatNode?

    fun accept(line: String, next: String?): Boolean?
}
