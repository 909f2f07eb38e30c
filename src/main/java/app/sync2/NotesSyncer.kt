/*
 * Runs one cloud sync pass at a time, guarded by a mutex. sync() checks its preconditions in
 * order: a primary cloud service, sync being enabled, connectivity, a linked account and no
 * duplicate notebook titles. It then calls syncNotes to apply remote delta changes and upload
 * pictures, calls downloadPictures to fetch notes and pictures, and finally checks keys. Each run
 * reports one outcome to syncEvents as an ErrorResult or EmptyResult, except when it is cancelled.
 * State that persists between runs lives in shared preferences under syncCursor,
 * syncCursorPictures, lastSync and needFirstSync.
 */
package app.sync2

import androidx.core.content.edit
import nl.prinelia.notes.sync.DownloadPictures
import app.cloud.CloudServiceBase
import app.cloud.delta.DeltaProvider
import app.account.AccountSource
import app.keystore.KeyRepository
import app.keystore.NullKeyCounter
import app.logbook.NotesDatabase
import app.ui.EmptyResult
import app.ui.ErrorResult
import app.ui.SmallSize
import app.ui.SyncStatusHolder
import domain.AppDatabase
import preferences.BackupSettings
import app.storage2.Dispatchers
import nl.prinelia.notes.helpers.ConnectionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.Log2
import nl.prinelia.notes.cloudservice.exceptions.CloudServiceAccountUnlinkedException
import nl.prinelia.notes.cloudservice.exceptions.DeltaTokenInvalidException
import nl.prinelia.notes.sync.exceptions.DuplicateNotebooksException
import nl.prinelia.notes.util.encryption.EncryptedDataException
import nl.prinelia.notes.util.io.ConnectionException
import nl.prinelia.notes.util.io.RequestException
import notes.sync.SyncSettings
import util.getConnectionType
import helpers.currentEpochSecond
import java.util.concurrent.CancellationException

class NotesSyncer(
    private val cloudRepository: AccountSource,
    private val fileStore: KeyRepository,
    private val cloudServiceProvider: NotesIndexSyncer,
    private val accountStore: NotesDatabase,
    private val firstSyncStore: AppDatabase,
    private val noteSyncer: NoteSyncer,
    private val pictureSyncer: AttachmentSync,
    private val syncPreferences: BackupSettings,
    private val syncSettings: SyncSettings,
    private val syncEvents: SyncStatusHolder
) : CoroutineScope {

    /**
     * Serializes calls to sync: a second caller suspends until the running pass releases the lock,
     * so two passes never interleave cursor reads and writes.
     */
    private val syncJob = Mutex()

    override val coroutineContext get() = Dispatchers.Default

    /**
     * Downloads notes from the cloud, then pending pictures when the connection allows it.
     */
    private suspend fun downloadPictures(cloudService: CloudServiceBase, fullSync: Boolean) {
        // Notes are always synced first; the connection check below only decides whether pending
        // pictures are downloaded. For example, OnlyOnWifi on a CONNECTED state skips pictures,
        // while Always on the same state downloads them.
        noteSyncer.syncNotes(cloudService, fullSync)
        val downloadPictures = syncSettings.settings.downloadPictures
        val connectionType = getConnectionType(syncSettings.context)

        if (downloadPictures == DownloadPictures.OnlyOnWifi && connectionType != ConnectionState.CONNECTED_WIFI) {
            Log2.v("Download pictures enabled, but not connected via Wi-Fi")
        } else if (downloadPictures == DownloadPictures.Always && connectionType != ConnectionState.CONNECTED_WIFI && connectionType != ConnectionState.CONNECTED) {
            Log2.v("Download pictures enabled, but not connected")
        } else {
            pictureSyncer.downloadPendingPictures(cloudService)
        }
        Log2.i("Downloading data completed!")
    }

    private suspend fun syncNotes(cloudService: CloudServiceBase) {
        try {
            // Only a DeltaProvider exposes fetchChanges; any other service throws here, and sync's
            // generic catch reports the failure as an ErrorResult.
            if (cloudService !is DeltaProvider) throw IllegalStateException("Cloud service does not support sync!")

            // Get changed notes from the cloud.
            val lastSyncCursor = syncPreferences.sharedPreferences.getString("syncCursor", null) ?: ""
            val changes = cloudService.fetchChanges(lastSyncCursor)

            // Process remote changes.
            noteSyncer.syncNotes(cloudService, changes.changes)

            // Upload attached pictures.
            pictureSyncer.uploadUnsynced(cloudService, changes.changes)

            // Update local books index.
            cloudServiceProvider.syncIndexFile(cloudService)

            // Update sync_cursor.
            syncPreferences.sharedPreferences.edit().putString("syncCursor", changes.cursor).commit()

            // The new cursor is already committed before this call. If any earlier step throws,
            // the stored cursor keeps its old value, so the same changes are fetched again on the
            // next run.
            cloudService.finishSync()

            Log2.i("Sync completed!")
        } finally {
            // Runs in finally, so lastSync (epoch seconds) is updated even when this pass fails
            // partway.
            val syncTime = currentEpochSecond()
            syncPreferences.sharedPreferences.edit().putLong("lastSync", syncTime).apply()
        }
    }

    /**
     * Pass fullSync through to the note download. Every early exit below dispatches an ErrorResult
     * before returning, so listeners always learn why a pass did not run.
     */
    suspend fun sync(fullSync: Boolean) {
        // Only one thread at a time!
        syncJob.withLock {
            Log2.i("Starting sync procedure")

            // Retrieve cloud service.
            val cloudService = cloudRepository.primaryService()
            // This check runs before analytics and the progress event, so a missing service logs
            // no "sync" event.
            if (cloudService == null) {
                val e = RequestException("No sync cloud service set")
                Log2.e(e, "Failed to grab cloud service for sync")
                syncEvents.dispatch(ErrorResult(e))
                return
            }

            syncSettings.analytics.logEvent("sync")
            // This is dispatched before the first-sync and connectivity checks, so listeners see
            // it even when those checks end the run.
            syncEvents.dispatch(SmallSize(0, 0))

            // The temporary notes are cleared and the flag reset before the enabled check, so this
            // cleanup happens once even if this pass then aborts.
            if (syncPreferences.sharedPreferences.getBoolean("needFirstSync", false)) {
                firstSyncStore.clearTemporaryNotes()
                syncPreferences.sharedPreferences.edit().putBoolean("needFirstSync", false).apply()
            }

            if (!syncSettings.settings.syncEnabled) {
                Log2.d("Sync not enabled")
                syncEvents.dispatch(ErrorResult(ConnectionException()))
                return
            } else {
                val connectionType = getConnectionType(syncSettings.context)
                // Any connection state other than CONNECTED_WIFI or CONNECTED counts as offline
                // and ends the pass.
                if (connectionType != ConnectionState.CONNECTED_WIFI && connectionType != ConnectionState.CONNECTED) {
                    Log2.d("Sync enabled, but not connected")
                    syncEvents.dispatch(ErrorResult(ConnectionException()))
                    return
                }
            }

            // Check for valid log-in first.
            if (!cloudService.account.isLinked) {
                syncEvents.dispatch(ErrorResult(CloudServiceAccountUnlinkedException(null)))
                return
            }

            // Refuse to sync while notebook titles are duplicated.
            if (accountStore.countDuplicateNotebookTitles() > 0) {
                Log2.w("Double notebook titles found")
                syncEvents.dispatch(ErrorResult(DuplicateNotebooksException()))
                return
            }

            Log2.i("Going to sync with ${cloudService.serviceName}")
            try {
                syncNotes(cloudService)
                downloadPictures(cloudService, fullSync)

                // Ensure cryptography key is available when required.
                if (withContext(Dispatchers.IO, NullKeyCounter(fileStore, null) as suspend CoroutineScope.() -> Int) > 0) {
                    throw EncryptedDataException(null)
                }

                syncEvents.dispatch(EmptyResult.instance)
            } catch (e: CancellationException) {
                // Cancellation is only logged, and no result is dispatched for this pass.
                Log2.i("Canceled sync operation")
            } catch (e: DeltaTokenInvalidException) {
                // Both the notes cursor and the pictures cursor are removed, so the next pass
                // starts without a stored cursor. The error is still reported for this pass.
                Log2.w("Delta token invalid, going to clear sync cursor")
                syncPreferences.sharedPreferences.edit { remove("syncCursor") }
                syncPreferences.sharedPreferences.edit { remove("syncCursorPictures") }
                syncEvents.dispatch(ErrorResult(e))
            } catch (e: Exception) {
                // Connection failures are logged without the exception, and all other failures
                // with it. Both kinds are then dispatched the same way.
                if (e is ConnectionException) {
                    Log2.e("Connection issue")
                } else {
                    Log2.e(e, "Exception during sync")
                }

                // Dispatch failed result
                syncEvents.dispatch(ErrorResult(e))
            }
        }
    }
}
