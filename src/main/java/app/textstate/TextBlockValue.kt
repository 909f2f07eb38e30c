package app.textstate

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import app.editor.StyleSpan

/** The text field value of a text block together with its style spans. */
data class TextBlockValue(
    val textFieldValue: TextFieldValue = TextFieldValue(),
    val spanStyles: List<StyleSpan> = emptyList(),
) {
    val text: String
        get() = textFieldValue.text

    /** The text from [from] to [to]; spans are cut to it and shifted, empty ones are dropped. */
    fun slice(from: Int, to: Int): TextBlockValue {
        val spans = spanStyles.mapNotNull { span ->
            val start = span.start.coerceIn(from, to)
            val end = span.end.coerceIn(from, to)
            if (start < end) span.copy(start = start - from, end = end - from) else null
        }
        return TextBlockValue(TextFieldValue(text.substring(from, to), TextRange(to - from)), spans)
    }
}
