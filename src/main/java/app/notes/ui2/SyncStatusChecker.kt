/*
 * An existing note that needs no sync clears snackbarTrigger; a missing or unsynced note clears
 * the selection.
 */
package app.notes.ui2

internal suspend fun NotesViewModel.checkSyncStatus() {
    val selectedNoteId = currentNoteId.value
    appDatabase.getNoteById(selectedNoteId)?.let { note ->
        if (!note.syncInfo.needsSync) {
            snackbarTrigger.clearItems()
            return
        }
    }
    clearSelection()
}
