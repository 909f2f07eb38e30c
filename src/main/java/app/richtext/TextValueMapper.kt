package app.richtext

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Shows [value]'s styled text in place of the field's text, with an
 * identity offset mapping.
 */
internal class TextValueMapper(
    private val value: RichTextEditorValue,
) : VisualTransformation {
    /**
     * The incoming text is ignored. Identity mapping only lines up while value's text has the same
     * length as the field's text.
     */
    override fun filter(text: AnnotatedString): TransformedText = TransformedText(
        text = value.toAnnotatedString(),
        offsetMapping = OffsetMapping.Identity,
    )
}
