/*
 * Uploads a backup file to the linked cloud service as a WorkManager job and turns the outcome
 * into a work result. It first needs a current service plus the uri and filename input keys, then
 * calls the uploader. Success deletes the local copy and a connection error asks for a retry.
 * Every other failure ends the work, and d_2.G is also called for a full account or an unknown
 * error.
 */
package nl.prinelia.notes.backup

import android.content.Context
import androidx.core.net.toUri
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import app.account.AccountSource
import com.bumptech.glide.d_2
import app.ui2.CloudClient
import logging.Log2
import nl.prinelia.notes.R
import nl.prinelia.notes.cloudservice.exceptions.CloudServiceAccountFullException
import nl.prinelia.notes.cloudservice.exceptions.CloudServiceAccountUnlinkedException
import nl.prinelia.notes.util.io.ConnectionException
import app.backup.BackupUploader
import util.localBackupFile

/**
 * Its constructor takes three dependencies besides Context and WorkerParameters, so WorkManager's
 * default reflection-based factory cannot create it and a custom WorkerFactory must.
 */
class UploadBackupWorker(
    private val context: Context,
    workerParams: WorkerParameters,
    private val activityIntentFactory: CloudClient,
    private val cloudServicesRepository: AccountSource,
    private val uploadBackupUseCase: BackupUploader
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): ListenableWorker.Result {
        Log2.logger.info("Starting worker 'uploadBackup'")
        if (cloudServicesRepository.currentService() == null) {
            Log2.logger.errorCause(Exception("No cloud service set for backup, so upload cannot be done."))
            return ListenableWorker.Result.failure()
        }
        // A missing key yields failure, not retry, since running again cannot supply it.
        val uri = inputData.getString("uri")?.toUri() ?: return ListenableWorker.Result.failure()
        val filename = inputData.getString("filename") ?: return ListenableWorker.Result.failure()
        return uploadBackupUseCase.uploadBackup(uri, filename).fold(
            onSuccess = {
                Log2.logger.info("Upload successful, going to delete local backup file")
                uri.localBackupFile.delete()
                ListenableWorker.Result.success()
            },
            onFailure = {
                when (it) {
                    is ConnectionException -> {
                        Log2.logger.error("Failed to upload backup due to connection error")
                        // retry makes WorkManager reschedule the work according to its backoff
                        // policy, and the local file is kept for that attempt.
                        ListenableWorker.Result.retry()
                    }

                    is CloudServiceAccountUnlinkedException -> {
                        Log2.logger.error("Cannot upload backup without linked account")
                        // Relinking needs the user, so the work ends instead of retrying.
                        ListenableWorker.Result.failure()
                    }

                    is CloudServiceAccountFullException -> {
                        Log2.logger.error("Cannot upload backup to an account without free space")
                        d_2.G(context, activityIntentFactory, R.string.error_cloudUploadFailedSpaceUnavailable)
                        ListenableWorker.Result.failure()
                    }

                    else -> {
                        Log2.logger.errorWithCause(it, "Failed to upload backup")
                        d_2.G(context, activityIntentFactory, R.string.error_cloudUploadFailedOther)
                        ListenableWorker.Result.failure()
                    }
                }
            }
        )
    }
}
