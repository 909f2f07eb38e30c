/*
 * Launches one coroutine in the given scope for each unsynced note, and each coroutine syncs its
 * note against the cloud service; invoke does not wait for them.
 */
package app.sync2

import app.cloud.CloudServiceBase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SyncEntriesFlowLambda(
  private val syncService: NoteSyncer,
  private val fileContent: CloudServiceBase
) {

  suspend fun invoke(scope: CoroutineScope) {
    syncService.dispatcher.getUnsyncedNotes()
      .forEach { entry ->
        scope.launch {
          syncService.syncNote(fileContent, entry)
        }
      }
  }
}
