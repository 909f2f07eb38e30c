package formatting

/**
 * A markup marker character, such as '*' for bold. [position] is the open marker's index in the
 * parsed text, -1 while none is open.
 */
abstract class FormattingMarker {

    var position: Int = -1

    abstract fun getMarker(): Char

    abstract fun getStyle(): FormatStyle

    abstract fun isPaired(): Boolean

    fun symbol(): Char = getMarker()

    fun type(): FormatStyle = getStyle()

    /** How many marker characters in a row open the style; underline overrides it with 2. */
    open fun getCount(): Int = 1

    fun width(): Int = getCount()
}
