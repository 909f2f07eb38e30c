package app.util

object StringUtils {

    /**
     * The parts one after the other; a null part reads "null".
     */
    fun concat(vararg parts: String?): String = parts.joinToString("")
}
