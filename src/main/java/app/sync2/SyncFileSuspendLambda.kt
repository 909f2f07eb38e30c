/*
 * Holds a changed item and a cloud service; invoke passes both to the note syncer's syncNote.
 */
package app.sync2

import app.cloud.CloudServiceBase
import app.cloud.delta.ChangedItem

class SyncFileSuspendLambda(
  private val syncService: NoteSyncer,
  private val fileRef: ChangedItem,
  private val fileContent: CloudServiceBase
) {

  suspend fun invoke() {
    syncService.syncNote(fileRef, fileContent)
  }
}
