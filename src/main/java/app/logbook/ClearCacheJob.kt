package app.logbook

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Background job that clears the logbook's cache files.
 */
internal class ClearCacheJob(private val logbook: LogbookContext) {

    /**
     * Clears the cache files on the IO dispatcher, then clears the cache.
     */
    suspend fun run() {
        // File deletion runs on the IO dispatcher; cache.clear runs only after it finishes, back
        // on the caller's context.
        withContext(Dispatchers.IO) {
            clearCacheFiles(logbook)
        }

        // Clear cache
        logbook.cache.clear(null)
    }
}
