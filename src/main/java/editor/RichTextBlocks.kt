/*
 * Turns the editor's blocks back into stored content items, the reverse of parseRichContent. Text
 * blocks have their style spans mapped from tags to markup types, and toRichText writes those
 * ranges into the text as markup symbols. Checklist, table, title and picture blocks become their
 * items directly. The result is what toStorageItems hands to the undo history.
 */
package editor

import app.blocks.Block
import app.blocks.ListBlock
import app.blocks.PictureGroup
import app.blocks.TableBlock
import app.blocks.TextBlock
import app.blocks.TitleBlock
import app.checklist.ListItem
import app.markup.MarkupItem as StyleRange
import app.markup.defaultMarkups
import app.markup.findByType
import app.richcontent.FormatNode
import app.richcontent.RichContent
import app.richtext.RichTextStyle
import app.richtext2.TextRichContentItem
import app.richtext2.TitleRichContentItem
import app.table.TableResult
import comparators.RangeComparator
import formatting.FormatStyle as MarkupType
import textindex.adjustEndIndex
import textindex.adjustStartIndex

fun toRichTextBlocks(blocks: List<Block>): RichContent {
    val items = ArrayList<FormatNode>()
    // Each block yields a list of zero or more items. Blank checklist lines are dropped, and a
    // table block without content yields nothing.
    blocks.forEach { block ->
        when(block) {
            is ListBlock -> block.items
                .filter { it.text.isNotBlank() }
            is TableBlock -> block.content?.let { table -> listOf(TableResult(
                table.columnCount(),
                table.rows.size,
                table.rows,
                table.hasHeader
            )) } ?: emptyList()
            is TextBlock -> {
                val richText = block.text
                // A span with a tag outside the five known ones stops the conversion with an
                // IllegalStateException.
                val styles = block.state.value.spanStyles.map { range ->
                    val style = when (range.tag) {
                        "italic" -> RichTextStyle.ITALIC
                        "underline" -> RichTextStyle.UNDERLINE
                        "strike" -> RichTextStyle.STRIKE
                        "bold" -> RichTextStyle.BOLD
                        "heading" -> RichTextStyle.HEADING
                        else -> null
                    } ?: error("Cannot get style from tag")
                    // Only UNDERLINE can reach the else branch, since the tags above produce just
                    // these five styles.
                    val type = when (style) {
                        RichTextStyle.BOLD -> MarkupType.BOLD
                        RichTextStyle.HEADING -> MarkupType.HEADING
                        RichTextStyle.ITALIC -> MarkupType.ITALIC
                        RichTextStyle.STRIKE -> MarkupType.STRIKE
                        else -> MarkupType.UNDERLINE
                    }
                    StyleRange(type, range.start, range.end)
                }
                toRichText(richText, styles).run {
                    listOf(TextRichContentItem(this))
                }
            }
            is TitleBlock -> {
                // The title block's title and colour become the title item.
                val title = block.content.title
                listOf(TitleRichContentItem(title, block.content.color))
            }
            is PictureGroup -> listOf(media.PictureGroup(-1, block.items))
            else -> emptyList()
        }.let {
            items.addAll(it)
        }
    }
    return RichContent(items)
}

/**
 * Writes each range into text as markup symbols. Paired markups surround the range, while unpaired
 * ones only open it, followed by a space.
 */
private fun toRichText(text: String, ranges: List<StyleRange>): String {
    val markups = defaultMarkups()
    val builder = StringBuilder(text)
    val adjustedRanges = ranges.map {
        it.copy(start = adjustStartIndex(it.start, text), end = adjustEndIndex(it.end, text))
    }
    // Empty ranges, ranges inside another of the same type, and ranges inside a heading are
    // skipped.
    val distinctRanges = adjustedRanges.distinct()
    val redundantRanges = ArrayList<StyleRange>()
    for (range in distinctRanges) {
        val isEmpty = range.start == range.end
        // Already covered by another range of the same type
        val isCovered = adjustedRanges.any { other ->
            other != range && other.type == range.type && other.start <= range.start && other.end >= range.end
        }
        // Lies inside a heading
        val isInHeading = adjustedRanges.any { other ->
            other != range && other.type == MarkupType.HEADING && other.start <= range.start && other.end >= range.end
        }
        if (isEmpty || isCovered || isInHeading) {
            redundantRanges.add(range)
        }
    }
    val effectiveRanges = distinctRanges - redundantRanges
    // Iterate from the end so that insertions don't move positions still to visit
    for (index in builder.length downTo 0) {
        val current = if (index < builder.length) {
            builder[index]
        } else {
            '\u0000'
        }
        val previous = if (index > 0) {
            builder[index - 1]
        } else {
            '\u0000'
        }
        if (markups.any { it.symbol() == current }) {
            // At one index the backslash goes in first, then the openings in front of it, then the
            // closings in front of those. The result reads closings, openings, backslash,
            // character.
            builder.insert(index, '\\')
        }
        // Opening markers, also repeated at the start of each new line inside a range
        val opening = effectiveRanges.reversed().filter { range ->
            range.start == index || (current != '\n' && previous == '\n' && range.start < index && range.end > index)
        }
        // Each opening is inserted in front of the one before, so the range with the larger end
        // ends up outermost.
        for (range in opening.sortedWith(RangeComparator(22))) {
            val markup = markups.findByType(range.type)
            if (!markup.isPaired()) {
                builder.insert(index, ' ')
            }
            repeat(markup.width()) {
                builder.insert(index, markup.symbol())
            }
        }
        // Closing markers, also placed before each line break inside a range
        val closing = effectiveRanges.filter { range ->
            range.end == index || (current == '\n' && previous != '\n' && range.start < index && range.end > index)
        }
        // Closings are inserted in front of one another, so later ranges in the list appear first.
        // For example, "ab" with one paired range 0..2 of width 2 and symbol m gives "mmabmm".
        for (range in closing) {
            val markup = markups.findByType(range.type)
            if (markup.isPaired()) {
                repeat(markup.width()) {
                    builder.insert(index, markup.symbol())
                }
            }
        }
    }
    return builder.toString()
}

