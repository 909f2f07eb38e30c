/*
 * Loads the note by the id given as paymentStatus, finds its sync conflict and publishes view data
 * pairing the conflict's local updated date and content with the note's own.
 */
package app.conflict2

import app.conflict.ResolveConflictViewData

class LoadConflictDetails(
    private val activity: ResolveConflictViewModel,
    private val paymentStatus: Long
) {
    suspend operator fun invoke() {
        activity.note = activity.getNote(paymentStatus, false).getOrThrow()
        // A note with no issue or conflict id, or an unknown conflict, throws
        // IllegalStateException; the !! below cannot fail after takeIf.
        val syncState = activity.note.syncInfo.issue?.takeIf { it.syncConflictId != null }
            ?: error("Cannot find sync conflict ID")
        val conflictId = syncState.syncConflictId!!
        activity.conflict = activity.syncConflicts.getConflict(conflictId)
            ?: error("Cannot find sync conflict #$conflictId")
        val viewData = activity.viewData
        val conflictNote = activity.conflictNote()
        val conflictTitle = activity.conflict.localUpdated
        val conflictText = activity.getConflictContent(conflictNote)
        val note = activity.note
        val noteTitle = note.updatedDate
        val noteText = activity.getConflictContent(note)
        viewData.value = ResolveConflictViewData(conflictTitle, conflictText, noteTitle, noteText)
    }
}
