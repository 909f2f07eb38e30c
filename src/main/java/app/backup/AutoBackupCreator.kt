/*
 * Builds an automatic-backup file name in the managed backups directory and passes its file URI to
 * BackupWriter, returning that File or a failed Result.
 */
package app.backup

import android.net.Uri
import app.backup3.BackupManager
import app.storage2.AppFileLocations
import java.io.File
import java.util.concurrent.CancellationException
import logging.Log2

class AutoBackupCreator(
    private val api: BackupManager,
    private val backupWriter: BackupWriter,
    private val dirs: AppFileLocations,
) {

    /** Creates backup at managed location. */
    suspend fun createAutoBackup(): Result<File> = try {
        val fileName = BackupManager.backupFileName(isAutomatic = true)
        Log2.i("Going to create auto backup as '$fileName'")

        val dir = dirs.backupsDir.value
        val file = File(dir, fileName)
        val fileUri = Uri.fromFile(file)
        // getOrThrow turns a failed write into an exception so the outer catch returns it as a
        // failure, while cancellation still propagates.
        backupWriter.backupToUri(fileUri).getOrThrow()

        Result.success(file)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }
}
