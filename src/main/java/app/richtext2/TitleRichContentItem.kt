/*
 * Title block with a colour and an optional hint that writes no text in either form.
 */
package app.richtext2

import app.notes2.NoteColor
import app.richcontent.FormatNode

data class TitleRichContentItem(
    val title: String,

    val color: NoteColor,

    val hint: String? = null

) : FormatNode() {

    /**
     * Zero keeps any line break from following the title block.
     */
    override fun lineBreaksAfter(): Int = 0

    override fun appendPlain(builder: StringBuilder) {
    }

    override fun appendFormatted(builder: StringBuilder) {
    }
}
