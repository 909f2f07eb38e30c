package app.richcontent

import app.markup.BlockCollector
import app.markup.BlockParser
import app.markup.ChecklistParser
import app.markup.PicturesParser
import app.markup.TableParser

/**
 * Reads a note's stored text (what [RichContent.toJson] writes) back into rich content, one line
 * at a time, with the block parsers the editor lists: header lines, checklist lines, pictures,
 * tables and text.
 */
class RichContentParser(val version: Int) {

    fun parse(text: String): RichContent {
        val parsers = listOf<BlockParser>(ChecklistParser(), BlockCollector(0), PicturesParser(), TableParser(), BlockCollector(1))
        val items = ArrayList<FormatNode>()
        val lines = text.lines()
        lines.forEachIndexed { index, line ->
            val next = lines.getOrNull(index + 1)
            // A checklist line is complete once the next line comes.
            parsers.forEach { if (it.hasPending()) it.takeBlock()?.let(items::add) }
            var rest = parsers
            while (true) {
                val parser = rest.firstOrNull { it.accept(line, next) == true } ?: break
                // A line taken by one parser ends the blocks the others were collecting.
                parsers.filter { it !== parser }.forEach { it.takeBlock()?.let(items::add) }
                // A table ends at a line without '|': close it and offer the line to the parsers
                // after it.
                if (parser !is TableParser || !parser.hasPending()) break
                parser.takeBlock()?.let(items::add)
                rest = rest.drop(rest.indexOf(parser) + 1)
            }
        }
        parsers.forEach { it.takeBlock()?.let(items::add) }
        return RichContent(items)
    }
}
