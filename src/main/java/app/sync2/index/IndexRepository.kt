package app.sync2.index

import nl.prinelia.notes.sync.index.SyncIndexData

/**
 * The data of the sync index file.
 */
interface IndexRepository {
    suspend fun loadSyncIndexData(): SyncIndexData
}
