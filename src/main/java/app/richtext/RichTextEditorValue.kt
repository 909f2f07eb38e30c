package app.richtext

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Snapshot of the state a rich-text editor's text field
 * carries: the visible [textFieldValue] (text + cursor +
 * selection) plus the [spanStyles] and [paragraphStyles]
 * the editor renders.
 *
 * @property textFieldValue the live text field state.
 * @property spanStyles inline formatting ranges.
 * @property paragraphStyles line-level formatting ranges.
 */
public data class RichTextEditorValue(
    val textFieldValue: TextFieldValue,
    val spanStyles: List<AnnotatedString.Range<SpanStyle>>,
    val paragraphStyles: List<AnnotatedString.Range<ParagraphStyle>>,
) {
    /**
     * Builds an editor value from an [AnnotatedString]: its text
     * becomes the visible `TextFieldValue` and its span and
     * paragraph styles are carried over. The cursor starts at
     * offset 0.
     */
    public constructor(annotatedString: AnnotatedString) :
        this(
            textFieldValue = TextFieldValue(text = annotatedString.text),
            spanStyles = annotatedString.spanStyles,
            paragraphStyles = annotatedString.paragraphStyles,
        )

    /**
     * Constructs an editor value from raw text and its styles.
     *
     * @param text the underlying text.
     * @param spanStyles inline formatting ranges.
     * @param paragraphStyles line-level formatting ranges.
     */
    public constructor(
        text: String,
        spanStyles: List<AnnotatedString.Range<SpanStyle>>,
        paragraphStyles: List<AnnotatedString.Range<ParagraphStyle>>,
    ) :
        this(
            textFieldValue = TextFieldValue(text = text),
            spanStyles = spanStyles,
            paragraphStyles = paragraphStyles,
        )

    /**
     * Collapses the editor value into an [AnnotatedString]: the
     * visible text plus the current span and paragraph lists.
     */
    public fun toAnnotatedString(): AnnotatedString =
        AnnotatedString(
            text = getText(),
            spanStyles = spanStyles,
            paragraphStyles = paragraphStyles,
        )

    /**
     * Exposes the underlying text string for callers that
     * need it without reaching through [textFieldValue].
     */
    public fun getText(): String = textFieldValue.text
}
