/*
 * Keeps a list of listeners and sends them change events for all notes, all notebooks or a single
 * note. Adding and removing hold the instance lock. Each notify method copies the list under that
 * lock and then calls the listeners outside it.
 */
package nl.prinelia.notes.data

class DataValidity {
    private val listeners = ArrayList<Listener>()

    interface Listener {
        fun onNotesChanged()
        fun onNotebooksChanged()
        fun onNoteChanged(noteId: Long)
    }

    fun addListener(listener: Listener) {
        synchronized(this) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: Listener) {
        synchronized(this) {
            listeners.remove(listener)
        }
    }

    fun notifyNotesChanged() {
        // The copy lets a listener add or remove itself during its callback without changing the
        // list being iterated.
        synchronized(this) { listeners.toList() }.forEach { it.onNotesChanged() }
    }

    fun notifyNotesChanged(noteIds: LongArray) {
        // Sends one event per id, so [3, 7] calls onNoteChanged(3) and then onNoteChanged(7); an
        // empty array sends nothing.
        noteIds.forEach { notifyNoteChanged(it) }
    }

    fun notifyNoteChanged(noteId: Long) {
        synchronized(this) { listeners.toList() }.forEach { it.onNoteChanged(noteId) }
    }

    fun notifyNotebooksChanged() {
        synchronized(this) { listeners.toList() }.forEach { it.onNotebooksChanged() }
    }

    fun notifyAttachmentsForNoteChanged(noteId: Long) {
        notifyNoteChanged(noteId)
    }

    fun notifyAttachmentsChanged(attachmentIds: LongArray) {
        // The ids are not read; every call sends a single onNotesChanged to all listeners.
        notifyNotesChanged()
    }
}
