package app.text

object Strings {
    /** [number] between [prefix] and [suffix]. */
    fun wrapNumber(number: Int, prefix: String, suffix: String): String = prefix + number + suffix
}
