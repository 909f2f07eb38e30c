/*
 * Wraps the backup lookup in a Result: coroutine cancellation is rethrown, and any other exception
 * becomes a failure.
 */
package app.backup

import app.backup3.BackupManager
import java.util.concurrent.CancellationException
import notes.model.BackupItem

class ApiRequest(private val api: BackupManager) {

    suspend fun fetch(backupId: String): Result<BackupItem> = try {
        Result.success(api.findBackup(backupId))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }
}
