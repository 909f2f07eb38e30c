package app.text

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.textstate.TextBlockValue

/**
 * A text block in the editor, drawn with its styles. Backspace in an empty block calls
 * [onDeleteBlock]; up at the start and down at the end move focus to the neighbouring block.
 * [selectedIndex] is read so the block redraws when the selection moves. The editor hands its
 * isEmptyNote flag (a title and one empty text block) as [isInEditMode]; every text block takes
 * typing either way.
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
    BasicTextField(
        value = value.textFieldValue,
        onValueChange = { onValueChange(value.copy(textFieldValue = it)) },
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp).onPreviewKeyEvent { event ->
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
