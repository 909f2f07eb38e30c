package app.util

object StringUtils {

    /**
     * The parts one after the other; a null part reads "null".
     */
    fun concat(vararg parts: String?): String = parts.joinToString("")

    /** [text] after [prefix]. */
    fun prefix(prefix: String, text: String?): String = prefix + text

    /** The parts one after the other, as [concat]. */
    fun join(vararg parts: String?): String = concat(*parts)
}
