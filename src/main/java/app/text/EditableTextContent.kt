package app.text

import android.text.SpannableString
import android.text.style.URLSpan
import android.text.util.Linkify
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.textstate.TextBlockValue
import androidx.core.text.util.LinkifyCompat

/**
 * A text block in the editor, drawn with its styles. Backspace in an empty block calls
 * [onDeleteBlock]; up at the start and down at the end move focus to the neighbouring block.
 * [selectedIndex] is read so the block redraws when the selection moves. The editor hands its
 * isEmptyNote flag (a title and one empty text block) as [isInEditMode]; every text block takes
 * typing either way. A tap on a web address or e-mail address in the text opens it through the
 * editor's [LocalUriHandler]; the field still places its cursor.
 */
@Composable
fun EditableTextContent(
    modifier: Modifier,
    value: TextBlockValue,
    isInEditMode: Boolean,
    onValueChange: (Any?) -> Unit,
    onDeleteBlock: () -> Unit,
    onMoveFocus: (Any?) -> Unit,
    textSize: Float,
    selectedIndex: Int
) {
    val layout = remember { mutableStateOf<TextLayoutResult?>(null) }
    val uriHandler = LocalUriHandler.current
    BasicTextField(
        value = value.textFieldValue,
        onValueChange = { onValueChange(value.copy(textFieldValue = it)) },
        onTextLayout = { layout.value = it },
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp).pointerInput(value.text) {
            // Watches taps before the field takes them, without taking them from it.
            awaitEachGesture {
                val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
                val up = withTimeoutOrNull(viewConfiguration.longPressTimeoutMillis) {
                    var change = down
                    while (change.pressed) change = awaitPointerEvent(PointerEventPass.Initial).changes.firstOrNull { it.id == down.id } ?: return@withTimeoutOrNull null
                    change
                } ?: return@awaitEachGesture
                val offset = layout.value?.getOffsetForPosition(up.position) ?: return@awaitEachGesture
                linkAt(value.text, offset)?.let(uriHandler::openUri)
            }
        }.onPreviewKeyEvent { event ->
            if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
            val selection = value.textFieldValue.selection
            when {
                event.key == Key.Backspace && value.text.isEmpty() -> { onDeleteBlock(); true }
                event.key == Key.DirectionUp && selection.start == 0 -> { onMoveFocus(FocusDirection.Up); true }
                event.key == Key.DirectionDown && selection.end == value.text.length -> { onMoveFocus(FocusDirection.Down); true }
                else -> false
            }
        },
        textStyle = TextStyle(fontSize = textSize.sp, color = MaterialTheme.colorScheme.onSurface),
        visualTransformation = { text -> TransformedText(styledText(text.text, value.spanStyles), OffsetMapping.Identity) }
    )
}

/** The web or e-mail address in [text] that covers [offset], as Linkify finds them. */
private fun linkAt(text: String, offset: Int): String? {
    val spannable = SpannableString(text).also { LinkifyCompat.addLinks(it, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES) }
    return spannable.getSpans(offset, offset, URLSpan::class.java).firstOrNull()?.url
}
