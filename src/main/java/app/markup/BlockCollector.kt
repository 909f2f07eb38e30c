/*
 * Implements BlockParser in two modes: 0 turns one checklist line into a ListItem, any other mode
 * gathers lines and joins them into one TextRichContentItem. accept feeds lines in, hasPending
 * reports a waiting checklist item, and takeBlock hands over the built node and resets state for
 * the next block.
 */
package app.markup

import app.checklist.ListItem
import app.richcontent.FormatNode
import app.richtext2.TextRichContentItem

/**
 * Collects either a single checklist item (mode 0) or consecutive text lines (mode 1).
 */
internal class BlockCollector(
    val mode: Int,
) : BlockParser {
    /**
     * The type of state depends on mode: a line buffer in text mode, or the last parsed ListItem
     * (or null) in checklist mode.
     */
    var state: Any? = if (mode == 1) ArrayList<String>() else null

    override fun hasPending(): Boolean {
        when (mode) {
            0 -> return (state as ListItem?) != null
            else -> return false
        }
    }

    override fun takeBlock(): FormatNode? {
        when (mode) {
            0 -> {
                val res = state as ListItem?
                state = null
                return res
            }
            else -> {
                var x = state as ArrayList<String>
                var result: TextRichContentItem?
                if (!x.isEmpty()) {
                    // Only one trailing blank line is trimmed, so the lines "a", "b", "" become
                    // "a\nb".
                    if (x.last().isBlank()) {
                        x.removeLast()
                    }
                    result = TextRichContentItem(x.joinToString("\n"))
                    x.clear()
                } else {
                    result = null
                }
                return result
            }
        }
    }

    override fun accept(
        line: String,
        next: String?,
    ): Boolean? {
        when (mode) {
            0 -> {
                var result: Boolean
                if (!line.startsWith("[]") && !line.startsWith("[ ]") && !line.startsWith("[x]") && !line.startsWith("[X]")) {
                    result = false
                } else {
                    // Index 1 is the character after '['; for "[]" it is ']', so that form counts
                    // as unchecked.
                    var s = line[1] == 'X' || line[1] == 'x'
                    state = ListItem(line.substring(line.indexOf(']') + 1).trim(), s)
                    result = true
                }
                return result
            }
            else -> {
                var x = state as ArrayList<String>
                var result: Boolean
                // Leading blank lines are refused, so a text block never starts with one.
                if (x.isEmpty() && line.isBlank()) {
                    result = false
                } else {
                    x.add(line)
                    result = true
                }
                return result
            }
        }
    }
}
