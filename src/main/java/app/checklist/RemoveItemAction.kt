/*
 * Removes the item at a fixed index from a shared checklist state, then reports the shortened
 * list; it serves as a click handler.
 */
package app.checklist

import androidx.compose.runtime.MutableState

class RemoveItemAction(
    val index: Int,
    val onDataUpdate: (List<Pair<Boolean, String>>) -> Unit,
    val dataState: MutableState<List<Pair<Boolean, String>>>
) : () -> Unit {
    override fun invoke() {
        val new = dataState.value.toMutableList()
        new.removeAt(index)
        val res = new.toList()
        dataState.value = res
        onDataUpdate(res)
    }
}
