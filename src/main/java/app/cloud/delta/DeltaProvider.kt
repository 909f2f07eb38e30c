package app.cloud.delta

/**
 * A cloud service that lists what changed since a cursor, for sync.
 */
interface DeltaProvider {

    /**
     * The changes since [cursor] (empty for the first sync) and the cursor to pass next time.
     */
    suspend fun fetchChanges(cursor: String): DeltaResult

    /**
     * Called once the changes are processed and the cursor stored; a service that keeps its own
     * baseline (WebDAV's saved listing) writes it here.
     */
    suspend fun finishSync() {}
}
