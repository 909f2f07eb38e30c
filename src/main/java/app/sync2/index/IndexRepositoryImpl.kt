package app.sync2.index

import domain.AppDatabase
import nl.prinelia.notes.sync.index.SyncIndexData
import nl.prinelia.notes.sync.index.SyncIndexNote

/**
 * Indexes the notes stored in the cloud under their remote id rather than their title: the index
 * gives each one's path, title and colour.
 */
class IndexRepositoryImpl(private val notes: AppDatabase) : IndexRepository {

    override suspend fun loadSyncIndexData(): SyncIndexData {
        val indexed = notes.getAllNotes().mapNotNull { note ->
            val remoteId = note.syncInfo.remoteId
            val path = note.syncInfo.externalPath
            if (note.isTrashed || remoteId == null || path == null) {
                null
            } else {
                SyncIndexNote(remoteId, path, note.title.titleColor.columnValue, note.title.title)
            }
        }
        return SyncIndexData(indexed)
    }
}
