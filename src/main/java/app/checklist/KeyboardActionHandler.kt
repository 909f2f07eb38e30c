/*
 * Adds a checklist row after the current one when the soft keyboard's IME action fires, delegating
 * to addChecklistItemAfter with the same arguments the Enter and Tab branch of ItemKeyEventHandler
 * passes.
 */
package app.checklist

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.runtime.MutableState
// Adds a new item after the current one when the keyboard action fires
class KeyboardActionHandler(
    private val index: Int,
    private val value: ChecklistEditorValue,
    private val item: Pair<Boolean, String>,
    private val onExitDownRequested: () -> Unit,
    private val onValueChange: (ChecklistEditorValue) -> Unit,
    private val moveFocusState: MutableState<FocusDirection?>
) : (KeyboardActionScope) -> Unit {
    override fun invoke(it: KeyboardActionScope) {
        // No key action is checked here, since each IME action callback calls
        // addChecklistItemAfter once.
        addChecklistItemAfter(index, value, item, onExitDownRequested, onValueChange, moveFocusState)
    }
}
