package app.backup

import android.net.Uri
import app.backup3.PreferenceStore
import app.storage2.AppFileLocations
import time.Timestamp
import storage.putTimestamp
import java.io.File
import java.time.Clock
import java.util.concurrent.CancellationException

/**
 * Creates a local backup file and records the backup time.
 */
class BackupTimestampRecorder(
  private val backupFile: BackupWriter,
  private val fileProvider: AppFileLocations,
  private val prefsHolder: PreferenceStore,
) {
  /**
   * Writes a backup to the backup archive file and records the time of the backup.
   */
  suspend fun uploadAndRecordBackup(): Result<File> {
    try {
      // Create local backup
      val localFile = fileProvider.backupArchive.value
      val localFileUri = Uri.fromFile(localFile)
      // getOrThrow turns a failed write into an exception, so no time is recorded for it.
      backupFile.backupToUri(localFileUri).getOrThrow()

      // Record backup time
      val prefs = prefsHolder.prefs
      // Recorded in UTC, independent of the device time zone.
      val timestamp = Timestamp(Clock.systemUTC().instant())
      val edit = prefs.edit()
      edit.putTimestamp("androidBackupTime", timestamp)
      // commit writes synchronously, before the file is returned.
      edit.commit()
      return Result.success(localFile)
    } catch (e: CancellationException) {
      // Cancellation is rethrown; any other exception becomes a failed Result.
      throw e
    } catch (e: Exception) {
      return Result.failure(e)
    }
  }
}
