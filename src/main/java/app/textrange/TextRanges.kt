/*
 * Compares two text ranges by value, start and end together.
 */
package app.textrange

import androidx.compose.ui.text.TextRange

object TextRanges {
    fun isEqual(range: TextRange, other: TextRange): Boolean = range == other
}
