package app.notes.core

/**
 * A state of the notes screen. Built from an owner it holds the ids of the selected notes;
 * built from a [kind], a [source] and a [key] it stands for that setting.
 */
class StateHolder(val kind: Int, val source: Any?, val key: String?) {
    constructor(owner: Any) : this(0, owner, null)

    val items: MutableSet<Long> = LinkedHashSet()

    fun isSelected(noteId: Long): Boolean = noteId in items

    fun clear() {
        items.clear()
    }
}
