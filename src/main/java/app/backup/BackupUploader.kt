/*
 * Passes a backup URI and file name to the backup manager's import call and returns the outcome as
 * a Result, logging before and after the call.
 */
package app.backup

import android.net.Uri
import app.backup3.BackupManager
import logging.Log2
import java.util.concurrent.CancellationException

/**
 * Takes care of uploading the backup.
 */
class BackupUploader(private val cloudService: BackupManager) {
  suspend fun uploadBackup(uri: Uri, filename: String): Result<Unit> {
    try {
      Log2.logger.i("Going to upload backup")
      cloudService.importBackup(uri, filename)
      Log2.logger.i("Successfully uploaded backup")
      return Result.success(Unit)
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      return Result.failure(e)
    }
  }
}
