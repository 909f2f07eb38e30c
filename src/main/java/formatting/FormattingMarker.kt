package formatting

/**
 * A markup marker such as '*' for bold. The markers give their char, count and style; the parser
 * reads them as symbol, width and type, and keeps the index of an open marker in [position].
 */
abstract class FormattingMarker {
    /** Where the open marker starts in the parsed text, or -1 while none is open. */
    @JvmField
    var position: Int = -1

    abstract fun getMarker(): Char

    /** How many marker chars in a row make the marker, as "__" for underline. */
    open fun getCount(): Int = 1

    abstract fun getStyle(): FormatStyle

    /** True when the marker opens and closes a span; false for a line marker such as '#'. */
    abstract fun isPaired(): Boolean

    fun symbol(): Char = getMarker()

    fun width(): Int = getCount()

    fun type(): FormatStyle = getStyle()
}
