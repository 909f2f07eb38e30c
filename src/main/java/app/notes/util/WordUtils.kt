package app.notes.util

/**
 * Word boundaries for moving the cursor and selecting by word.
 */
object WordUtils {
    /** Whitespace and punctuation separate words; letters and digits make them up. */
    fun isWordSeparator(char: Char): Boolean = !char.isLetterOrDigit()
}
