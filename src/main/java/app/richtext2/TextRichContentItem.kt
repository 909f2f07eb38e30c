/*
 * Rich-content block that holds plain text. It writes the raw text for plain output and the
 * parser's result for formatted output.
 */
package app.richtext2

import app.markup.TextParser
import app.richcontent.FormatNode

/**
 * Rich content block holding plain text.
 */
data class TextRichContentItem(val text: String) : FormatNode() {

    /**
     * Each instance gets its own parser, and this body property is not part of the data-class
     * equality.
     */
    private val parser = TextParser()

    override fun appendPlain(builder: StringBuilder) {
        builder.append(text)
    }

    override fun appendFormatted(builder: StringBuilder) {
        // Only the first component of the parse result is appended.
        val (dataItems) = parser.parse(text)
        builder.append(dataItems)
    }
}
