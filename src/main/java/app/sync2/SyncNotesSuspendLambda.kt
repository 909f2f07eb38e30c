/*
 * Holds lists of deleted and changed items; invoke passes both together to the note syncer's
 * syncNotes.
 */
package app.sync2

import app.cloud.delta.ChangedItem
import app.cloud.delta.DeletedItem

class SyncNotesSuspendLambda(
  private val syncService: NoteSyncer,
  private val notes: List<DeletedItem>,
  private val notesList: List<ChangedItem>
) {

  suspend fun invoke() {
    syncService.syncNotes(notes, notesList)
  }
}
