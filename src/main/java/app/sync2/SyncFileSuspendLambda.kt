package app.sync2

import app.cloud.CloudServiceBase
import app.cloud.RemoteEntry

/**
 * Defers one syncFile call on fixed arguments until invoke runs.
 */
class SyncFileSuspendLambda(
  private val syncService: SyncService,
  private val fileRef: RemoteEntry,
  private val fileContent: CloudServiceBase
) {

  suspend fun invoke() {
    syncService.syncFile(fileRef, fileContent)
  }
}
