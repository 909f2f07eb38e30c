/*
 * Holds the checklist being edited as an immutable list of (checked, text) pairs plus an optional
 * index to focus; each edit returns a new value and leaves this one unchanged.
 */
package app.checklist

data class ChecklistEditorValue(
    val data: List<Pair<Boolean, String>>,
    val indexToFocus: Int?
) {
    init {
        // Rejecting an empty list here means no value ever exists with zero rows, which both edit
        // methods rely on.
        if (data.isEmpty()) throw IllegalArgumentException("Should at least have an empty editing checklist item")
    }

    fun withoutItemAt(index: Int): ChecklistEditorValue {
        // With one row at index 0, the list is replaced rather than emptied, which would fail the
        // init check; otherwise removeAt throws for an index outside 0..lastIndex.
        return if (data.size == 1 && index == 0) {
            // Swap the element with a new empty one, so we always keep at least 1
            ChecklistEditorValue( data = listOf(EmptyChecklistItem), indexToFocus = indexToFocus)
        } else {
            val mutableData = data.toMutableList()
            mutableData.removeAt(index)
            ChecklistEditorValue(data = mutableData, indexToFocus = indexToFocus)
        }
    }

    fun withItemUpdated(index: Int, newTextValue: String, checked: Boolean): ChecklistEditorValue {
        // An index outside the list matches no element, so the copy equals the original.
        return copy(data = data.mapIndexed { i, item ->
            if (i == index) {
                Pair(checked, newTextValue)
            } else {
                item
            }
        })
    }
}
