package app.sync2

import app.cloud.CloudServiceBase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SyncEntriesFlowLambda(
  private val syncService: SyncService,
  private val fileContent: CloudServiceBase
) {

  suspend fun invoke(scope: CoroutineScope) {
    syncService.database.getUnsyncedNotes()
      .forEach { entry ->
        scope.launch {
          syncService.syncEntry(fileContent, entry)
        }
      }
  }
}
