package app.checklist

import K.c0_2
import androidx.compose.runtime.MutableState
// Adds a new item after the current one when the keyboard action fires
class KeyboardActionHandler(
    private val index: Int,
    private val value: ChecklistEditorValue,
    private val item: Pair<Boolean, String>,
    private val onExitDownRequested: () -> Unit,
    private val onValueChange: (ChecklistEditorValue) -> Unit,
    private val moveFocusState: MutableState<k0.b_2?>
) : (c0_2) -> Unit {
    /**
     * The action argument is ignored; this runs the same item insertion as Enter and Tab.
     */
    override fun invoke(it: c0_2) {
        addItemAfter(index, value, item, onExitDownRequested, onValueChange, moveFocusState)
    }
}
