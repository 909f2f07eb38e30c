/*
 * Callback objects that turn a checkbox toggle or a text edit on one checklist row into new data
 * and hand it on. The first writes the new list into a shared MutableState and then notifies
 * onDataUpdate. The two editor listeners only build a new ChecklistEditorValue from the value
 * captured at construction and pass it to onValueChange.
 */
package app.checklist

import app.notes.util.AppUtils.Companion.replaceAt
import androidx.compose.runtime.MutableState

// Replaces the checked state of the item at index and publishes the updated list
class ChecklistItemChangeListener(
    private val index: Int,
    private val item: Pair<Boolean, String>,
    private val state: MutableState<List<Pair<Boolean, String>>>,
    private val onDataUpdate: (List<Pair<Boolean, String>>) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // Only the checked flag comes from the event; the text is taken from the captured item,
        // not from state.value.
        val newData = replaceAt(state.value, index, Pair(checked, item.second))
        // State is written before onDataUpdate, so both hold the same list.
        state.value = newData
        onDataUpdate(newData)
    }
}

// Specialized versions for editor
class EditorTextChangeListener(
    private val index: Int,
    private val item: Pair<Boolean, String>,
    private val state: ChecklistEditorValue,
    private val onValueChange: (ChecklistEditorValue) -> Unit
) : (String) -> Unit {
    override fun invoke(newText: String) {
        // Keeps the captured checked flag, e.g. row 2 edited to "milk" stays checked if item.first
        // was true.
        val newValue = state.withItemUpdated(index, newText, item.first)
        onValueChange(newValue)
    }
}

class EditorCheckListener(
    private val index: Int,
    private val item: Pair<Boolean, String>,
    private val state: ChecklistEditorValue,
    private val onValueChange: (ChecklistEditorValue) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // Keeps the captured text and changes only the flag.
        val newValue = state.withItemUpdated(index, item.second, checked)
        onValueChange(newValue)
    }
}
