/*
 * Runs the periodic cleanup of old cloud backups and turns its result into a WorkManager outcome.
 */
package nl.prinelia.notes.backup

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import nl.prinelia.notes.cloudservice.exceptions.CloudServiceAccountUnlinkedException
import nl.prinelia.notes.util.io.ConnectionException
import timber.log.Timber
import app.backup.CloudBackupCleaner

/**
 * Cleans up all old backups.
 */
class CleanUpOldBackupsWorker(
    appContext: Context,
    params: WorkerParameters,
    private val useCase: CloudBackupCleaner
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        Timber.i("Starting worker 'cleanUpOldBackups'")

        // Only a ConnectionException requests a retry. An unlinked account or any other error
        // fails this run, and the periodic schedule tries again in the next period.
        return when (val e = useCase.cleanUpOldBackups().exceptionOrNull()) {
            null -> Result.success()
            is ConnectionException -> {
                Timber.w("Connection error, going to retry")
                Result.retry()
            }
            is CloudServiceAccountUnlinkedException -> {
                Timber.w("Cannot clean up old backups without linked account")
                Result.failure()
            }
            else -> {
                Timber.e(e, "Failed to clean up old backups")
                Result.failure()
            }
        }
    }
}
