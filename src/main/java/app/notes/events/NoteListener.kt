package app.notes.events

/**
 * Told by [NoteListeners] when notes change.
 */
interface NoteListener {
    fun onChanged(id: Long, type: ChangeType)

    fun onAdded(id: Long, type: ChangeType)

    /** Many notes changed at once (a whole notebook or the trash): everything shown is stale. */
    fun onReset()

    /** The stored encryption keys changed. */
    fun onKeysChanged() {
    }
}
