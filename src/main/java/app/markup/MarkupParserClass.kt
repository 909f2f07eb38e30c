package app.markup

/** The markup parser as an object to hold: [parse] splits markers from the text. */
class MarkupParser {
    internal fun parse(formattedText: String): ParseResult = app.markup.parse(formattedText)
}
