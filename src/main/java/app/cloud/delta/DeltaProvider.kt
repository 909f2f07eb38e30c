package app.cloud.delta

/**
 * A cloud service that lists what changed since a cursor, for sync.
 */
interface DeltaProvider {

    /**
     * The changes since [cursor] (empty for the first sync) and the cursor to pass next time.
     */
    suspend fun fetchChanges(cursor: String): DeltaResult
}
