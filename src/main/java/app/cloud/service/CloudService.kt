package app.cloud.service

/**
 * A cloud service that lists its files by comparing them with the listing it saved last time
 * (WebDAV has no change feed).
 */
interface CloudService {

    /**
     * The entries added, changed or deleted under [path] since the saved listing.
     */
    suspend fun loadFiles(path: String): ListResult

    /**
     * Saves the listing loadFiles made as the baseline for the next call.
     */
    fun saveCache()
}
