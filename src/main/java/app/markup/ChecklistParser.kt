package app.markup

import app.richcontent.FormatNode

/**
 * Skips the "[checklist" and "[color" header lines older notes start with; they add no block.
 */
class ChecklistParser : BlockParser {
    override fun hasPending(): Boolean = false

    override fun takeBlock(): FormatNode? = null

    override fun accept(line: String, next: String?): Boolean? =
        line.startsWith("[checklist") || line.startsWith("[color")
}
