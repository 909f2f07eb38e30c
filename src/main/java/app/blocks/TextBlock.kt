package app.blocks

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import app.textstate.TextBlockValue
import app.text.styledText

/**
 * A block of styled text. Two text blocks stand for two paragraphs: splitting drops the "\n\n"
 * between them and merging puts it back.
 */
class TextBlock(
    val state: MutableState<TextBlockValue> = mutableStateOf(TextBlockValue())
) : Block {

    val text: String
        get() = state.value.text

    /** The text with its style spans, for showing it read-only. */
    fun annotatedText() = styledText(state.value.text, state.value.spanStyles)

    fun setCaret(offset: Int) {
        val value = state.value
        state.value = value.copy(
            textFieldValue = value.textFieldValue.copy(selection = TextRange(offset.coerceIn(0, value.text.length)))
        )
    }

    /** The text before [index], with the spans that fall into it. */
    fun splitAt(index: Int): TextBlock = TextBlock(mutableStateOf(state.value.slice(0, index)))

    /** The text from [index] on, with the spans that fall into it. */
    fun tailFrom(index: Int): TextBlock = TextBlock(mutableStateOf(state.value.slice(index, text.length)))

    fun merge(other: TextBlock): TextBlock {
        val first = state.value
        val second = other.state.value
        val separator = if (first.text.isNotEmpty() && second.text.isNotEmpty()) "\n\n" else ""
        val shift = first.text.length + separator.length
        val merged = TextBlockValue(
            TextFieldValue(first.text + separator + second.text, TextRange(first.text.length)),
            first.spanStyles + second.spanStyles.map { it.copy(start = it.start + shift, end = it.end + shift) }
        )
        return TextBlock(mutableStateOf(merged))
    }

    /** Drops the line breaks at the end of the text, so a block inserted after it follows directly. */
    fun normalize() {
        val value = state.value
        val trimmed = value.text.trimEnd('\n')
        if (trimmed.length != value.text.length) {
            state.value = value.slice(0, trimmed.length)
        }
    }
}
