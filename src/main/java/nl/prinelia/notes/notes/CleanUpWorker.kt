package nl.prinelia.notes.notes

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.notes3.TrashSyncRunner
import app.ui.SyncStatusHolder
import timber.log.Timber

/**
 * Daily clean-up: deletes the notes whose time in the trash is up, then old temporary notes.
 */
class CleanUpWorker(
    appContext: Context,
    params: WorkerParameters,
    private val trashSyncRunner: TrashSyncRunner,
    syncStatus: SyncStatusHolder
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        Timber.i("Starting worker 'cleanUp'")
        return trashSyncRunner().fold(
            onSuccess = { Result.success() },
            onFailure = { e ->
                Timber.e(e, "Failed to clean up")
                Result.failure()
            }
        )
    }
}
