package app.cloud.service

import app.cloud.delta.ChangedItem
import app.cloud.delta.DeletedItem
import app.cloud.delta.DeltaProvider
import app.cloud.delta.DeltaResult
import time.Timestamp

/**
 * A cloud service that lists its files by comparing them with the listing it saved last time
 * (WebDAV has no change feed).
 */
interface CloudService : DeltaProvider {

    /**
     * The entries added, changed or deleted under [path] since the saved listing.
     */
    suspend fun loadFiles(path: String): ListResult

    /**
     * Saves the listing loadFiles made as the baseline for the next call.
     */
    fun saveCache()

    /**
     * The changes as a delta: the whole app folder against the saved listing; files have no ids,
     * the modification time tells versions apart.
     */
    override suspend fun fetchChanges(cursor: String): DeltaResult {
        val result = loadFiles("")
        return DeltaResult(result.changeId, result.remoteEntries.map { entry ->
            when (entry) {
                is RemoteEntry -> ChangedItem(
                    null,
                    entry.path,
                    entry.isFolder,
                    entry.extra?.toString(),
                    entry.modified?.let { Timestamp.fromEpochSeconds(it.epochSeconds) }
                )
                is DeletedEntry -> DeletedItem(null, entry.path)
            }
        })
    }

    /** Lists again first, so the files this sync wrote are in the saved baseline and not reported as new next time. */
    override suspend fun finishSync() {
        loadFiles("")
        saveCache()
    }
}
