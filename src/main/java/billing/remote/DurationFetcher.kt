/*
 * Fetches a template's duration from the record service on the IO dispatcher and wraps it in a
 * Result. Any exception becomes Result.failure, while coroutine cancellation is rethrown.
 */
package billing.remote

import app.logbook.RecordServiceImpl
import app.notes2.Template
import app.notes2.TemplateDuration
import app.records.RecordService
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DurationFetcher(private val service: RecordService) {
    /** Passes [forRecord] to the service and returns the resulting [TemplateDuration]. */
    suspend fun fetchDuration(forRecord: Template): Result<TemplateDuration> {
        return try {
            // The cast requires RecordServiceImpl. Any other RecordService throws
            // ClassCastException, which is returned as a failure.
            val block = service as RecordServiceImpl
            val remote = withContext(Dispatchers.IO) {
                block.fetchDurationBlock2Arg(forRecord)
            }
            // Only the value of the remote result is kept, wrapped in a new TemplateDuration.
            val totals = TemplateDuration(remote.value)
            Result.success(totals)
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the caller's coroutine is not swallowed as a failure.
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
