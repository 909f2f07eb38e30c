/*
 * Runs a notes sync with fullSync set to false as background work. The sync state left afterwards
 * is turned into a WorkManager result.
 */
package nl.prinelia.notes.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import logging.Logger
import nl.prinelia.notes.util.io.ConnectionException
import app.sync2.NotesSyncer
import app.ui.ErrorResult
import app.ui.SyncStatusHolder

/**
 * Triggers the notes syncer.
 */
class SyncWorker(
    context: Context,
    workerParams: WorkerParameters,
    private val syncer: NotesSyncer,
    private val syncStatusRepository: SyncStatusHolder
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        Logger.info("Starting worker 'sync'")
        syncer.sync(fullSync = false)

        // The outcome is read from syncState after sync returns. Only an ErrorResult can fail, and
        // any other state counts as success.
        return when (val result = syncStatusRepository.syncState.value) {
            is ErrorResult -> {
                val error = result.cause
                // A ConnectionException is retried only on the first attempt. runAttemptCount 0
                // gives retry, and the next run has count 1, so it fails.
                if (error is ConnectionException && runAttemptCount == 0) {
                    Result.retry() // Retry if no internet connection, but only once
                } else {
                    Result.failure()
                }
            }

            else -> {
                Result.success()
            }
        }
    }
}
