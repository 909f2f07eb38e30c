/*
 * Runs as the daily backup job. It asks AutoBackupChecker whether a backup is due, creates the
 * file through AutoBackupCreator and, when a cloud service is linked, hands the file to a separate
 * upload job. Successful runs record a success flag and the time in shared preferences. A creation
 * failure ends the run with failure and leaves those values unchanged.
 */
package nl.prinelia.notes.backup

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.backup3.AutoBackupChecker
import helpers.currentEpochSecond
import preferences.BackupSettings
import timber.log.Timber
import app.backup.AutoBackupCreator
import java.io.File

class BackupWorker(
    private val context: Context,
    workerParams: WorkerParameters,
    private val backupNecessityUtil: AutoBackupChecker,
    private val createAutoBackupUseCase: AutoBackupCreator,
    private val userPreferences: BackupSettings
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        Timber.i("Starting worker 'backup'")
        // A backup that is not due still reports success, without touching the stored flag or
        // timestamp.
        return if (backupNecessityUtil.shouldAutoBackup()) {
            Timber.i("Going to auto-backup")
            // The return inside getOrElse leaves doWork right here with failure, so nothing below
            // runs after a creation error.
            val fileCreated: File = createAutoBackupUseCase.createAutoBackup().getOrElse { e ->
                Timber.e(e, "Failed to perform auto-backup")
                return Result.failure()
            }
            // The link is read when the job runs, not when it was scheduled. With no linked
            // service, the backup stays local only.
            if (userPreferences.getLinkedCloudServiceId() != null) {
                Timber.i("Cloud backups enabled, going to schedule upload work")
                val uri = Uri.fromFile(fileCreated)
                val filename = fileCreated.name
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.UNMETERED)
                    .apply { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) setRequiresDeviceIdle(true) }
                    .build()
                val backupData = Data.Builder()
                    .putString("uri", uri.toString())
                    .putString("filename", filename)
                    .build()
                // The upload job gets the file URI and name as input and waits for an unmetered
                // network and an idle device. REPLACE under the single name uploadBackup drops a
                // still-pending upload of an older backup in favour of this one.
                val request = OneTimeWorkRequestBuilder<UploadBackupWorker>()
                    .addTag("uploadBackup")
                    .setConstraints(constraints)
                    .setInputData(backupData)
                    .build()
                WorkManager.getInstance(context)
                    .beginUniqueWork("uploadBackup", ExistingWorkPolicy.REPLACE, request)
                    .enqueue()
            }
            Timber.i("Auto backup complete!")
            // Written even when the upload is only queued, so these values reflect local backup
            // creation, not the upload result.
            userPreferences.sharedPreferences.edit().putBoolean("lastAutoBackupSuccess", true).apply()
            userPreferences.sharedPreferences.edit().putLong("lastAutoBackup", currentEpochSecond()).apply()
            Result.success()
        } else {
            Timber.i("Auto backup not needed")
            Result.success()
        }
    }
}
