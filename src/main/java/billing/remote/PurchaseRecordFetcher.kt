/*
 * Loads one Template by id from the record service on the IO dispatcher and returns it as a
 * Result. A null lookup becomes a NotFoundException failure, and cancellation is rethrown.
 */
package billing.remote

import app.logbook.RecordServiceImpl
import app.notes2.Template
import app.records.RecordService
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.prinelia.notes.util.NotFoundException

class PurchaseRecordFetcher(private val service: RecordService) {
    /** Fetches a single record by [id], failing with [NotFoundException] when there is none. */
    suspend fun fetchRecord(id: Long): Result<Template> {
        return try {
            // Any RecordService other than RecordServiceImpl fails the cast, and that error is
            // returned as a failure.
            val block = service as RecordServiceImpl
            val remote = withContext(Dispatchers.IO) {
                block.fetchRecordBlock2Arg(id)
            } ?: throw NotFoundException()
            Result.success(remote)
        } catch (e: CancellationException) {
            // Cancellation propagates instead of becoming a failed Result.
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
