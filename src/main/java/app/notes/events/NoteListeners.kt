/*
 * Keeps a lock-guarded registry of NoteListener objects and sends note change, add and reset
 * events out to them. Each notify method copies the list under the lock and then calls the
 * listeners outside it, so a callback can add or remove listeners without disturbing the loop.
 */
package app.notes.events

import app.notes2.NoteId

class NoteListeners {

    val listeners = mutableListOf<NoteListener>()

    fun addListener(listener: NoteListener) {
        synchronized(this) { listeners.add(listener) }
    }

    fun notifyChanged(id: Long, type: ChangeType) {
        synchronized(this) { listeners.toList() }.forEach {
            it.onChanged(id, type)
        }
    }

    fun notifyAdded(id: Long, type: ChangeType) {
        synchronized(this) { listeners.toList() }.forEach {
            it.onAdded(id, type)
        }
    }

    fun notifyReset() {
        synchronized(this) { listeners.toList() }.forEach {
            it.onReset()
        }
    }

    fun notifyNoteIds(noteIds: Array<NoteId>, type: ChangeType) {
        noteIds.forEach {
            notifyChanged(it.id, type)
        }
    }

    fun removeListener(listener: NoteListener) {
        synchronized(this) {
            listeners.remove(listener)
        }
    }
}
