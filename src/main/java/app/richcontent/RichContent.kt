/*
 * Wraps an ordered list of format nodes and turns it into text in two ways. renderPlainText keeps
 * every item, writes each with appendFormatted and follows it with lineBreaksAfter newlines.
 * renderWithAttachments, used by toJson and asText, drops title items, can prepend a picture
 * group, writes with appendPlain and uses the larger break count of each neighboring pair. The
 * title, color and attachment properties are recomputed from items on every read.
 */
package app.richcontent

import app.notes2.Note
import app.notes2.NoteColor
import app.notes2.RawContent
import app.media.Picture
import media.PictureGroup
import app.markup.BlockCollector
import app.markup.BlockParser
import app.markup.ChecklistParser
import app.markup.PicturesParser
import app.markup.TableParser
import app.richtext2.TitleRichContentItem
import kotlin.math.max

data class RichContent(val items: List<FormatNode>) {

    /**
     * Pictures come in item order across all picture groups; the list is empty when there are
     * none.
     */
    val attachments: List<Picture>
        get() = items.filterIsInstance<PictureGroup>().flatMap { it.pictures }

    val firstTitle: String?
        get() = items.filterIsInstance<TitleRichContentItem>().firstOrNull()?.title

    /**
     * Reads the color of the same first title item that firstTitle uses; null when there is none.
     */
    val firstPayload: NoteColor?
        get() = items.filterIsInstance<TitleRichContentItem>().firstOrNull()?.color

    fun renderPlainText(): String {
        listOf<BlockParser>(ChecklistParser(), BlockCollector(0), PicturesParser(), TableParser(), BlockCollector(1))
        return buildString {
            items.forEachIndexed { index, item ->
                item.appendFormatted(this)
                // An item with lineBreaksAfter 2 is followed by "\n\n". Zero or less gives an
                // empty range and no separator.
                val precedence = 0 until item.lineBreaksAfter()
                val sep = precedence.joinToString(separator = "") { "\n" }
                if (index < items.size - 1) {
                    append(sep)
                }
            }
        }
    }

    /**
     * The stored form of the content: the note text without the title, as the block parsers of
     * [RichContentParser] read it back.
     */
    fun toJson(): String = renderWithAttachments(emptyList())

    // SaveChecklistAction compares the stored text with this.
    fun asText(attachments: List<Picture>): String = renderWithAttachments(attachments)

    fun renderWithAttachments(attachments: List<Picture>): String {
        listOf<BlockParser>(ChecklistParser(), BlockCollector(0), PicturesParser(), TableParser(), BlockCollector(1))
        return buildString {
            var all: List<FormatNode> = items.filter { it !is TitleRichContentItem }
            if (attachments.isNotEmpty()) {
                // Supplied attachments are used only when no picture group exists yet; otherwise
                // the items' own group stays and the list is ignored.
                if (all.filterIsInstance<PictureGroup>().isEmpty()) {
                    all = listOf<FormatNode>(PictureGroup(-1, attachments)) + all
                }
            }
            all.forEachIndexed { index, item ->
                item.appendPlain(this)
                // The gap is the larger of the two neighbors' counts, so an item with 1 before one
                // with 2 gets two newlines.
                val precedence = 0 until (all.getOrNull(index + 1)?.let { max(item.lineBreaksAfter(), it.lineBreaksAfter()) } ?: item.lineBreaksAfter())
                val sep = precedence.joinToString(separator = "") { "\n" }
                if (index < all.size - 1) {
                    append(sep)
                }
            }
        }
    }
}

/** The stored text of [note]; an encrypted note throws EncryptedDataException. */
fun parseNoteContent(note: Note): RawContent = with(MiscUtils) { note.asEncrypted() }
