package app.sync2

import preferences.BackupSettings
import app.cloud.CloudFile
import app.cloud.CloudFileRequest
import app.cloud.CloudServiceBase
import app.metadata.FileMetadata
import app.sync2.index.IndexJsonSerializer
import app.sync2.index.IndexRepository
import app.sync2.index.IndexRepositoryImpl
import app.ui2.SyncStateTracker
import java.util.concurrent.TimeUnit
import logging.Log2
import nl.prinelia.notes.util.io.RequestException

/**
 * Keeps the index file in sync.
 * When there are no notes left to be indexed, it deletes the file again.
 * @param indexJsonSerializer Turn index into [String] contents for file
 * @param indexRepository Access data to build index
 * @param preferences Determines threshold for cloud file
 */
class NotesIndexSyncer(
    val preferences: BackupSettings,
    val indexJsonSerializer: IndexJsonSerializer,
    val indexRepository: IndexRepository,
    val syncState: SyncStateTracker
) {

    /**
     * Returns null when the index file does not exist; any other request error is rethrown.
     */
    suspend fun fetchIndexFile(cloudService: CloudServiceBase): CloudFile? {
        val indexFileRequest = CloudFileRequest(
          id = null,
          name = "notes.index",
          path = "/notes.index",
          revision = null
        )
        return try {
            cloudService.getFileMetadata(indexFileRequest)
        } catch (error: RequestException) {
            if (error.isNotFound) {
                null
            } else {
                throw error
            }
        }
    }

  /**
   * Updates the sync index file, unless it has been synced within the threshold period.
   * It deletes the existing index file if there's nothing left to be indexed.
   */
    suspend fun syncIndexFile(
      cloudService: CloudServiceBase
    ) {
        val syncFolder = preferences.syncFolder()
        val threshold = when {
            // With a sync folder, the index is synced at most once a day
            syncFolder != null -> 1L

            // Without a sync folder, the index is checked every 14 days
            else -> 14L
        }

        // For example, with a sync folder set and a sync five hours ago, this call does nothing.
        if (syncState.wasSyncedWithin("indexFile", TimeUnit.DAYS, threshold)) {
            Log2.info("Not syncing index file because it's been synced in the last $threshold day(s)")
        } else {
            // Called outside the try below, so fetch errors other than not-found reach the caller
            // and the file is not marked synced. The fetched file decides between update, create
            // and delete.
            val file = fetchIndexFile(cloudService)

            // Sync index
            val indexData = (indexRepository as IndexRepositoryImpl).loadSyncIndexData()

            // Only RequestException is caught. On failure markSynced is skipped, so the next call
            // retries instead of waiting for the threshold.
            try {
                if (indexData.notes.isEmpty()) {
                    // Notes don't need index sync, do we still have an index file?
                    if (file != null) {
                        Log2.info("No longer needing sync index file, going to delete it")
                        cloudService
                          .deleteFile(file.file)
                    }
                } else {
                    // Write to (existing) file
                    val indexJson = indexJsonSerializer.jsonAdapter.toJson(indexData)
                    val content = indexJsonSerializer.uploader
                      .encrypt(
                        plainText = indexJson,
                        metadata = FileMetadata(emptyList()),
                        encryptionKeyId = indexJsonSerializer.backupSettings.syncFolder()
                      )
                    if (file != null) {
                        Log2.info("Going to update existing sync index file")
                        cloudService
                          .updateTextFile(file.file, file.file, content, emptyMap())
                    } else {
                        Log2.info("Going to create sync index file")
                        // Same path as in fetchIndexFile, so the next fetch finds this file and
                        // updates it.
                        cloudService
                          .createTextFile("/notes.index", content, emptyMap())
                    }
                }
                // Also reached when there are no notes and no file, so that case counts as a sync
                // too.
                syncState.markSynced("indexFile")
            } catch (error: RequestException) {
                Log2.error(error, "Failed to update index file")
            }
        }
    }
}
