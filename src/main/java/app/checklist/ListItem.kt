package app.checklist

import app.richcontent.FormatNode

/**
 * A checklist line, stored as "[ ] text" or "[x] text".
 */
data class ListItem(val text: String, val checked: Boolean) : FormatNode() {

    override fun appendPlain(builder: StringBuilder) {
        builder.append(if (checked) "[x] " else "[ ] ").append(text)
    }

    override fun appendFormatted(builder: StringBuilder) {
        builder.append(text)
    }

    /** Consecutive checklist lines follow each other without a blank line. */
    override fun lineBreaksAfter(): Int = 1
}
