package app.markup

/**
 * Parses a text block's markup into plain text and style spans.
 */
internal class TextParser {
    fun parse(text: String): ParseResult = app.markup.parse(text)
}
