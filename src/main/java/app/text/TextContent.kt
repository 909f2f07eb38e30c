/*
 * Shows a text block read-only and turns a tap into either opening a link or an edit at a
 * character offset. styledText builds the block's annotated text from its style spans and drops
 * any span that falls outside the text.
 */
package app.text

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.editor.StyleSpan

/**
 * A text block shown read-only. A tap on a link (an "url" annotation) goes to [onUrlClick];
 * otherwise, in edit mode, [onEdit] gets the tapped character offset.
 */
@Composable
fun TextContent(
    modifier: Modifier,
    text: AnnotatedString,
    onLayout: (Any?) -> Unit,
    textSize: Float,
    isInEditMode: Boolean,
    onEdit: (Any?) -> Unit,
    onUrlClick: Function1<*, *>
) {
    // Holds the last layout so a tap position can be mapped to a character offset; taps before the
    // first layout are ignored.
    val layout = remember { mutableStateOf<TextLayoutResult?>(null) }
    Text(
        text = text,
        fontSize = textSize.sp,
        onTextLayout = { layout.value = it; onLayout(it) },
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp).pointerInput(text, isInEditMode) {
            // The handler is keyed on text and isInEditMode, so it restarts with current values
            // when either changes.
            detectTapGestures { position ->
                val offset = layout.value?.getOffsetForPosition(position) ?: return@detectTapGestures
                // A link at the tapped offset wins over editing: a tap at offset 5 inside a url
                // range 3..10 opens that url even in edit mode.
                val url = text.getStringAnnotations("url", offset, offset).firstOrNull()
                @Suppress("UNCHECKED_CAST")
                if (url != null) (onUrlClick as (Any?) -> Unit).invoke(url.item)
                else if (isInEditMode) onEdit(offset)
            }
        }
    )
}

/** [text] with the block's style spans, each cut to the text's length. */
fun styledText(text: String, spans: List<StyleSpan>): AnnotatedString = AnnotatedString(
    text,
    spans.mapNotNull { span ->
        val start = span.start.coerceIn(0, text.length)
        // Example: on a 10-character text, span 2..50 becomes 2..10, while span 12..20 clamps to
        // 10..10.
        val end = span.end.coerceIn(0, text.length)
        // Empty or inverted ranges after clamping are dropped, as 10..10 is here.
        if (start < end) AnnotatedString.Range(span.style, start, end) else null
    }
)
