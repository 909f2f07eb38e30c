package nl.prinelia.notes.notes

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.notes3.SearchIndexer
import timber.log.Timber

/**
 * Daily indexing: fills the normalized title and text that search reads for notes that lack them.
 */
class IndexWorker(
    appContext: Context,
    params: WorkerParameters,
    private val searchIndexer: SearchIndexer
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        Timber.i("Starting worker 'indexing'")
        searchIndexer.indexAllNotes()
        return Result.success()
    }
}
