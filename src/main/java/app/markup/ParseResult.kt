package app.markup

/**
 * Result of parsing: full expanded text (without markers) and positions for spans.
 */
internal data class ParseResult(
    val text: String,
    val items: List<MarkupItem>,
)
