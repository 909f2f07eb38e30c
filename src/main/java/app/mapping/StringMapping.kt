package app.mapping

/** Names the numbers of [range] with [strings]: the value minus the range's offset is the index. */
class StringMapping(val range: NumberRange, val strings: List<String>)

/** A numbered property called [name], read from a value by [extractor]; its first number is [offset]. */
class NumberRange(val name: String, val offset: Int, val extractor: ValueExtractor)

/** Reads a number from a value. */
fun interface ValueExtractor {
    fun get(value: Any?): Any?
}
