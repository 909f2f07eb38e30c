/*
 * Draws checklists as Compose rows of a checkbox and text. In ChecklistContent each row remembers
 * its own TextFieldValue for the cursor, but the list's item text is the source of truth. Every
 * edit, tick, insert or removal goes back through onItemsChange as a whole new list, and nothing
 * is stored here. Key presses are caught before the field sees them, to join or delete blocks.
 */
package app.checklist

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.blocks.ListBlock
import app.common.withReplacedItem

/**
 * A checklist in the editor. Every change goes to [onItemsChange] as the new item list; next on
 * the keyboard adds an item below. Backspace in the first item when it is empty joins the block
 * before ([onJoinPrevious]), delete at the end of the last joins the one after ([onJoinNext]),
 * and backspace in the only, empty item removes the checklist ([onDelete]).
 */
@Composable
fun ChecklistContent(
    modifier: Modifier,
    focusModifier: Modifier,
    checklist: ListBlock,
    onItemsChange: (Any?) -> Unit,
    onJoinPrevious: () -> Unit,
    onJoinNext: () -> Unit,
    onDelete: () -> Unit,
    textSize: Float
) {
    val items = checklist.items
    Column(modifier.then(focusModifier).fillMaxWidth().padding(horizontal = 4.dp)) {
        items.forEachIndexed { index, item ->
            var fieldValue by remember { mutableStateOf(TextFieldValue(item.text)) }
            // The item text from the list wins. When it differs from the remembered value, for
            // example after the list changed outside this row, a fresh value is built from it and
            // only the old selection is kept.
            val shown = if (fieldValue.text == item.text) fieldValue else TextFieldValue(item.text, fieldValue.selection)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(
                    checked = item.checked,
                    onCheckedChange = { onItemsChange(items.withReplacedItem(index, item.copy(checked = it))) }
                )
                // Every change is stored so the cursor moves, but onItemsChange runs only when the
                // text changed. On next, the empty item goes right after this row: at index 1 of
                // three items, take(2), the new item and drop(2) give four items with it at index
                // 2.
                BasicTextField(
                    value = shown,
                    onValueChange = {
                        fieldValue = it
                        if (it.text != item.text) onItemsChange(items.withReplacedItem(index, item.copy(text = it.text)))
                    },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                    keyboardActions = KeyboardActions(onNext = {
                        onItemsChange(items.take(index + 1) + ListItem("", false) + items.drop(index + 1))
                    }),
                    textStyle = TextStyle(
                        fontSize = textSize.sp,
                        color = MaterialTheme.colorScheme.onSurface,
                        textDecoration = if (item.checked) TextDecoration.LineThrough else null
                    ),
                    modifier = Modifier.weight(1f).onPreviewKeyEvent { event ->
                        if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                        // Only key-down events are handled, and true consumes the key. The
                        // only-item case must come before the first-item case, or backspace in a
                        // lone empty item would join the previous block instead of removing the
                        // checklist.
                        when {
                            event.key == Key.Backspace && item.text.isEmpty() && items.size == 1 -> { onDelete(); true }
                            event.key == Key.Backspace && item.text.isEmpty() && index == 0 -> { onJoinPrevious(); true }
                            // An empty item that is neither the first nor the only one is dropped,
                            // and the others keep their order.
                            event.key == Key.Backspace && item.text.isEmpty() -> {
                                onItemsChange(items.filterIndexed { i, _ -> i != index }); true
                            }
                            // Delete joins the next block only from the last item, with no
                            // selection and the cursor after its last character. Anywhere else the
                            // field handles it.
                            event.key == Key.Delete && index == items.lastIndex && shown.selection.collapsed &&
                                shown.selection.end == item.text.length -> { onJoinNext(); true }
                            else -> false
                        }
                    }
                )
            }
        }
    }
}

/** A checklist shown read-only; ticking an item hands the changed list to [onItemsChange]. */
@Composable
fun ChecklistPreview(modifier: Modifier, items: List<ListItem>, onItemsChange: (Any?) -> Unit, textSize: Float) {
    // There is no text field, key handling or focusModifier here, so only the checkbox can change
    // the list.
    Column(modifier.fillMaxWidth().padding(horizontal = 4.dp)) {
        items.forEachIndexed { index, item ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(
                    checked = item.checked,
                    onCheckedChange = { onItemsChange(items.withReplacedItem(index, item.copy(checked = it))) }
                )
                Text(
                    item.text,
                    fontSize = textSize.sp,
                    textDecoration = if (item.checked) TextDecoration.LineThrough else null
                )
            }
        }
    }
}
