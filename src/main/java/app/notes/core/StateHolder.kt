package app.notes.core

import app.notes.ui2.NotesViewModel
import app.notes.util.fire

/**
 * A state of the notes screen. Built from an owner it holds the ids of the selected notes;
 * built from a [kind], a [source] and a [key] it stands for that setting. Clearing the selection
 * tells the owning view model, whose list then draws again.
 */
class StateHolder(val kind: Int, val source: Any?, val key: String?) {
    constructor(owner: Any) : this(0, owner, null)

    val items: MutableSet<Long> = LinkedHashSet()

    fun isSelected(noteId: Long): Boolean = noteId in items

    fun clear() {
        items.clear()
        changed()
    }

    /** Selects the note, or leaves it out when it was selected. */
    fun toggle(noteId: Long) {
        if (!items.remove(noteId)) items.add(noteId)
        changed()
    }

    /** The owner is in selection mode while any note is selected. */
    private fun changed() {
        (source as? NotesViewModel)?.let {
            it.isSelectionMode.value = items.isNotEmpty()
            fire(it.selectionChangedTrigger)
        }
    }
}
