package editor

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import app.blocks.Block
import app.blocks.ListBlock
import app.blocks.PictureGroup
import app.blocks.Table
import app.blocks.TableBlock
import app.blocks.TextBlock
import app.blocks.TitleBlock
import app.checklist.ListItem
import app.content.UndoState
import app.editor.StyleSpan
import app.focus.BlockFocusManager
import app.markup.TextParser
import app.richcontent.BlockEditorValue
import app.richcontent.FormatNode
import app.richtext.RichTextStyle
import app.richtext2.TextRichContentItem
import app.richtext2.TitleRichContentItem
import app.table.TableResult
import app.textstate.TextBlockValue
import formatting.FormatStyle

/**
 * The note's content items as editor blocks, the way toRichTextBlocks writes them back: the title
 * item as the TitleBlock, text with its markup parsed into style spans, each run of checklist
 * lines as one ListBlock, tables and picture groups as their blocks. With [trim], line breaks
 * around a text are dropped.
 */
fun parseRichContent(items: List<FormatNode>, trim: Boolean): List<Block> {
    val blocks = ArrayList<Block>()
    val checklist = ArrayList<ListItem>()
    for (item in items) {
        if (item !is ListItem && checklist.isNotEmpty()) {
            blocks.add(ListBlock(checklist.toList()))
            checklist.clear()
        }
        when (item) {
            is ListItem -> checklist.add(item)
            is TitleRichContentItem -> blocks.add(TitleBlock(item))
            is TextRichContentItem -> blocks.add(textBlock(if (trim) item.text.trim('\n') else item.text))
            is TableResult -> blocks.add(TableBlock(Table(item.rows, item.separatorFirst)))
            is media.PictureGroup -> blocks.add(PictureGroup(item.pictures))
        }
    }
    if (checklist.isNotEmpty()) blocks.add(ListBlock(checklist.toList()))
    return blocks
}

private fun textBlock(formatted: String): TextBlock {
    val parsed = TextParser().parse(formatted)
    val spans = parsed.items.map { markup ->
        val style = styleFor(markup.type)
        StyleSpan(style.style, style.tag(), markup.start, markup.end)
    }
    return TextBlock(mutableStateOf(TextBlockValue(TextFieldValue(parsed.text), spans)))
}

private fun styleFor(type: FormatStyle): RichTextStyle = when (type) {
    FormatStyle.BOLD -> RichTextStyle.BOLD
    FormatStyle.ITALIC -> RichTextStyle.ITALIC
    FormatStyle.STRIKE -> RichTextStyle.STRIKE
    FormatStyle.UNDERLINE -> RichTextStyle.UNDERLINE
    FormatStyle.HEADING -> RichTextStyle.HEADING
}

/** Puts the caret at [position] in the block at [index] when that is a text block. */
fun List<Block>.updateListItemAt(index: Int, position: Int) {
    forEachIndexed { i, block ->
        if (i == index && block is TextBlock) {
            block.setCaret(position)
        }
    }
}

/**
 * Keeps a line to type in between items that are not text: an empty text goes after each such
 * item unless a text, or the next line of the same checklist, follows.
 */
fun List<FormatNode>.insertSeparators(): List<FormatNode> {
    val result = ArrayList<FormatNode>()
    forEachIndexed { i, item ->
        result.add(item)
        val next = getOrNull(i + 1)
        if (item !is TextRichContentItem && next !is TextRichContentItem && !(item is ListItem && next is ListItem)) {
            result.add(TextRichContentItem(""))
        }
    }
    return result
}

/** The editor's blocks in stored form, as the undo history keeps them. */
fun BlockEditorValue.toStorageItems(): List<FormatNode> = toRichTextBlocks(blocks).items

/** An undo snapshot back as editor blocks, sharing the editor's focus manager. */
fun UndoState.toEditorItems(focusManager: BlockFocusManager): BlockEditorValue =
    BlockEditorValue(parseRichContent(blocks, false), focusManager)
