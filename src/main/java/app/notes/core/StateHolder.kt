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
        (source as? NotesViewModel)?.let { fire(it.selectionChangedTrigger) }
    }
}
