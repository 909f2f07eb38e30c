package app.cloud.service

/**
 * What loadFiles found: the cursor for the next listing (empty where the service has none) and
 * the entries that changed.
 */
class ListResult(
    val changeId: String,
    val remoteEntries: List<ListEntry>
)
