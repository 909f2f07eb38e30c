package app.sync2

import androidx.core.content.edit
import app.backup.DownloadOption
import app.cloud.CloudService
import app.storage2.Dispatchers
import nl.prinelia.notes.helpers.ConnectionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import timber.log.Timber
import nl.prinelia.notes.cloudservice.exceptions.CloudServiceAccountUnlinkedException
import nl.prinelia.notes.cloudservice.exceptions.DeltaTokenInvalidException
import nl.prinelia.notes.sync.exceptions.DuplicateNotebooksException
import nl.prinelia.notes.util.encryption.EncryptedDataException
import nl.prinelia.notes.util.io.ConnectionException
import nl.prinelia.notes.util.io.RequestException
import notes.sync.SyncSettings
import util.getConnectionType
import java.util.concurrent.CancellationException

class NotesSyncer(
    private val cloudRepository: CloudServiceRepository,
    private val fileStore: FileStoreManager,
    private val cloudServiceProvider: CloudServiceProvider,
    private val accountStore: AccountStore,
    private val firstSyncStore: FirstSyncStore,
    private val noteSyncer: NoteSyncer,
    private val pictureSyncer: PictureSyncer,
    private val syncPreferences: SyncPreferences,
    private val syncSettings: SyncSettings,
    private val syncEvents: SyncEventBus
) : CoroutineScope {

    /**
     * Serializes sync calls: a second caller suspends until the running sync leaves the lock
     * rather than being skipped.
     */
    private val syncJob = Mutex()

    override val coroutineContext get() = Dispatchers.Default

    /**
     * Downloads notes from the cloud, then pending pictures when the connection allows it.
     */
    private suspend fun downloadPictures(cloudService: CloudService, fullSync: Boolean) {
        // Notes are downloaded whatever the picture setting or connection type.
        noteSyncer.downloadNotes(cloudService, fullSync)
        val downloadPictures = syncSettings.settings.downloadPictures
        val connectionType = getConnectionType(syncSettings.context)

        // OnlyOnWifi requires Wi-Fi, Always accepts Wi-Fi or any other connection, and every other
        // option reaches the download branch.
        if (downloadPictures == DownloadOption.OnlyOnWifi && connectionType != ConnectionState.CONNECTED_WIFI) {
            Timber.v("Download pictures enabled, but not connected via Wi-Fi")
        } else if (downloadPictures == DownloadOption.Always && connectionType != ConnectionState.CONNECTED_WIFI && connectionType != ConnectionState.CONNECTED) {
            Timber.v("Download pictures enabled, but not connected")
        } else {
            pictureSyncer.downloadPendingPictures(cloudService)
        }
        Timber.i("Downloading data completed!")
    }

    private suspend fun syncNotes(cloudService: CloudService) {
        try {
            if (cloudService !is CloudServiceSync) throw IllegalStateException("Cloud service does not support sync!")

            // Get changed notes from the cloud.
            val lastSyncCursor = syncPreferences.preferences.getString("syncCursor", null) ?: ""
            // No stored cursor exists on the first sync or after a DeltaTokenInvalidException
            // cleared it.
            val changes = cloudService.fetchChanges(lastSyncCursor)

            // Process remote changes.
            noteSyncer.processNotes(cloudService, changes.changes)

            // Upload attached pictures.
            pictureSyncer.uploadUnsynced(cloudService, changes.changes)

            // Update local books index.
            cloudServiceProvider.syncIndex(cloudService)

            // Update sync_cursor.
            syncPreferences.preferences.edit().putString("syncCursor", changes.cursor).commit()

            // The cursor is committed only after changes, pictures and the index are processed, so
            // a failure before that keeps the old cursor and the same changes are fetched again.
            cloudService.finishSync()

            Timber.i("Sync completed!")
        } finally {
            // Runs even when syncing throws, so lastSync records the time of the last attempt, not
            // the last success.
            val syncTime = currentEpochSecond()
            syncPreferences.preferences.edit().putLong("lastSync", syncTime).apply()
        }
    }

    suspend fun sync(fullSync: Boolean) {
        // Only one thread at a time!
        syncJob.withLock {
            Timber.i("Starting sync procedure")

            // Retrieve cloud service.
            val cloudService = cloudRepository.cloudService
            if (cloudService == null) {
                val e = RequestException("No sync cloud service set")
                Timber.e(e, "Failed to grab cloud service for sync")
                syncEvents.dispatch(SyncResult.Failure(e))
                return
            }

            syncSettings.analytics.logEvent("sync")
            // Listeners get this Progress event even when a later check ends the sync with a
            // Failure.
            syncEvents.dispatch(SyncResult.Progress(0, 0))

            // Temporary notes are cleared before the enabled and connection checks, so this
            // happens even if the sync then stops.
            if (syncPreferences.preferences.getBoolean("needFirstSync", false)) {
                firstSyncStore.clearTemporaryNotes()
                syncPreferences.preferences.edit().putBoolean("needFirstSync", false).apply()
            }

            if (!syncSettings.settings.syncEnabled) {
                Timber.d("Sync not enabled")
                syncEvents.dispatch(SyncResult.Failure(ConnectionException()))
                return
            } else {
                val connectionType = getConnectionType(syncSettings.context)
                if (connectionType != ConnectionState.CONNECTED_WIFI && connectionType != ConnectionState.CONNECTED) {
                    Timber.d("Sync enabled, but not connected")
                    syncEvents.dispatch(SyncResult.Failure(ConnectionException()))
                    return
                }
            }

            // Check for valid log-in first.
            if (!cloudService.account.isLinked) {
                syncEvents.dispatch(SyncResult.Failure(CloudServiceAccountUnlinkedException(null)))
                return
            }

            // Refuse to sync while notebook titles are duplicated.
            if (accountStore.countDuplicateNotebookTitles() > 0) {
                Timber.w("Double notebook titles found")
                syncEvents.dispatch(SyncResult.Failure(DuplicateNotebooksException()))
                return
            }

            Timber.i("Going to sync with ${cloudService.name}")
            try {
                syncNotes(cloudService)
                downloadPictures(cloudService, fullSync)

                // Ensure cryptography key is available when required.
                if (withContext(Dispatchers.IO) { fileStore.countNotesWithoutKey() } > 0) {
                    throw EncryptedDataException(null)
                }

                syncEvents.dispatch(SyncResult.Done)
            } catch (e: CancellationException) {
                Timber.i("Canceled sync operation")
            } catch (e: DeltaTokenInvalidException) {
                // Both the notes cursor and the pictures cursor are dropped, so the next sync
                // starts without either.
                Timber.w("Delta token invalid, going to clear sync cursor")
                syncPreferences.preferences.edit { remove("syncCursor") }
                syncPreferences.preferences.edit { remove("syncCursorPictures") }
                syncEvents.dispatch(SyncResult.Failure(e))
            } catch (e: Exception) {
                if (e is ConnectionException) {
                    Timber.e("Connection issue")
                } else {
                    Timber.e(e, "Exception during sync")
                }

                // Dispatch failed result
                syncEvents.dispatch(SyncResult.Failure(e))
            }
        }
    }
}
