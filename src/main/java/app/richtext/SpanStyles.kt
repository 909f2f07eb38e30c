package app.richtext

import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * SpanStyle for Java callers, which cannot call its constructors (they take value classes).
 * A [fontSizeSp] of 0 and null arguments leave those slots unset.
 */
object SpanStyles {
    @JvmStatic
    fun spanStyle(fontWeight: FontWeight?, fontStyle: Int?, fontSizeSp: Int, textDecoration: TextDecoration?): SpanStyle =
        SpanStyle(
            fontSize = if (fontSizeSp == 0) TextUnit.Unspecified else fontSizeSp.sp,
            fontWeight = fontWeight,
            fontStyle = fontStyle?.let { FontStyle(it) },
            textDecoration = textDecoration
        )
}
