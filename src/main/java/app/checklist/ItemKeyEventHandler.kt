/*
 * Intercepts hardware key events on one checklist row. Enter or Tab adds a row below it. Backspace
 * on an empty row deletes the checklist, leaves the editor up or down, or removes the row and
 * moves focus up. Returning true consumes the event, so the text field does not also handle it.
 */
package app.checklist

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.input.key.KeyEvent

// Handles enter, tab and backspace key presses on a checklist item
class ItemKeyEventHandler(
    private val index: Int,
    private val value: ChecklistEditorValue,
    private val item: Pair<Boolean, String>,
    private val onExitDownRequested: () -> Unit,
    private val onValueChange: (ChecklistEditorValue) -> Unit,
    private val focusState: MutableState<FocusDirection?>,
    private val onDeleteRequested: () -> Unit,
    private val onExitUpRequested: () -> Unit
) : (KeyEvent) -> Boolean {
    override fun invoke(it: KeyEvent) : Boolean {
        val event = it.nativeKeyEvent
        when {
            // Both down and up events return true, but only the down event adds a row, so one key
            // press adds a single row.
            event.keyCode == 66 || event.keyCode == 61 -> { // KEYCODE_ENTER / KEYCODE_TAB
                if (event.action == 0) {
                    addChecklistItemAfter(index, value, item, onExitDownRequested, onValueChange, focusState)
                }
                return true
            }
            event.keyCode == 67 -> { // KEYCODE_DEL
                // On a row with text, returning false lets the field delete a character as usual.
                if (item.second.isEmpty()) {
                    if (event.action == 0) { // ACTION_DOWN
                        // The branches are checked in order, e.g. with three rows, Backspace on
                        // empty row 2 requests exit down, on row 0 exit up, and only row 1 is
                        // removed.
                        if (value.data.size == 1 && item.second.isEmpty()) {
                            onDeleteRequested()
                        } else if (index == value.data.lastIndex && item.second.isEmpty()) {
                            onExitDownRequested()
                        } else if (index == 0 && item.second.isEmpty()) {
                            onExitUpRequested()
                        } else {
                            // The focus direction is stored before onValueChange publishes the
                            // shorter list.
                            focusState.value = FocusDirection.Up
                            val newValue = value.withoutItemAt(index)
                            onValueChange(newValue)
                        }
                    }
                    return true
                }
                return false
            }
        }
        return false
    }
}
