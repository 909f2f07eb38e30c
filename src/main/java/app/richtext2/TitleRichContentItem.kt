package app.richtext2

import app.notes2.NoteFilter
import app.richcontent.FormatNode

data class TitleRichContentItem(
    val title: String,

    val color: NoteFilter,

    val hint: String? = null

) : FormatNode() {

    override val precedence: Int
        get() = 0

    /**
     * Adds no text to either output; title and hint stay out.
     */
    override fun appendPlain(builder: StringBuilder) {
    }

    override fun appendFormatted(builder: StringBuilder) {
    }
}
