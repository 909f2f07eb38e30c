package app.notes.ui2

import app.notes2.Note
import app.notes2.Notebook
import app.notes2.Notebook2

/**
 * Toggles the lock state of the given note or notebook, then reloads.
 */
internal suspend fun NotesViewModel.updateNoteLock(note: Note?, notebook: Notebook2?) {
    // The lock is toggled only while isSearchOpen is true; otherwise this only reloads notes or
    // cancels loading.
    if (isSearchOpen) {
        if (note == null) {
            if (notebook is Notebook2) {
                // Toggle the notebook's lock state
                val isLocked = !notebook.isLocked
                notebookHolder.updateSyncState(notebook.id, isLocked)
                networkChannel.lockApp()
            }
        } else {
            // Toggle the note's lock state
            val isLocked = !note.isLocked
            appDatabase.setNoteLocked(note.id, isLocked)
            networkChannel.lockApp()
        }
        // Reset here so a repeated call skips the toggle instead of flipping the lock back.
        isSearchOpen = false
        // Load notes again
        if (note != null) {
            loadNotesAsync()
        } else {
            if (notebook is Notebook2) {
                cancelNoteLoading()
            }
        }
    } else {
        if (note != null) {
            loadNotesAsync()
        } else {
            cancelNoteLoading()
        }
    }
}
