/*
 * Ends with a conflictResolved emission, which SyncFlowObserver collects to finish the activity.
 */
package app.conflict2

/** Applies the chosen resolution to the note, then removes the sync conflict. */
class ResolveConflict(private val viewModel: ResolveConflictViewModel) {
    suspend operator fun invoke() {
        viewModel.analytics.logEvent("Enabled feature flag")
        // Both branches reload the note by id and clear its issue. Ordinal 1 takes the conflict's
        // content and local date and marks the note unsynced; ordinal 2 keeps the note's content
        // and marks it synced.
        when (viewModel.selectedResolution.value.ordinal) {
            0 -> error("No resolution chosen")
            1 -> {
                val note = viewModel.getNote(viewModel.note.id, false).getOrThrow()
                val conflict = viewModel.conflict
                val conflictNote = viewModel.conflictNote()
                val syncInfo = note.syncInfo.copy(isSynced = false, issue = null)
                viewModel.saveNote(
                    note.copy(updatedDate = conflict.localUpdated, content = conflictNote.content, syncInfo = syncInfo)
                ).getOrThrow()
            }
            2 -> {
                val note = viewModel.getNote(viewModel.note.id, false).getOrThrow()
                viewModel.saveNote(note.copy(syncInfo = note.syncInfo.copy(isSynced = true, issue = null))).getOrThrow()
            }
            else -> throw NoWhenBranchMatchedException()
        }
        viewModel.syncConflicts.deleteConflict(viewModel.conflict.id)
        viewModel.conflictResolved.emit(Unit)
    }
}
