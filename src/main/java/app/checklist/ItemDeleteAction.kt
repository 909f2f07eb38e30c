package app.checklist

// Deletes the whole checklist when only one item is left, otherwise removes the item
class ItemDeleteAction(
    private val value: ChecklistEditorValue,
    private val onDeleteRequested: () -> Unit,
    private val onValueChange: (ChecklistEditorValue) -> Unit,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        // With one item left, the whole checklist is deleted rather than reset to one empty item.
        if (value.data.size == 1) {
            onDeleteRequested()
        } else {
            onValueChange(value.withoutItemAt(index))
        }
    }
}
