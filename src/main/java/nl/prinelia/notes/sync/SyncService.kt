/*
 * Android bound service that runs note synchronization in coroutines. Clients bind through
 * LocalBinder and call requestSync or cancelSync, and DataValidity callbacks also trigger syncs
 * once onCreate has registered the service. requestSync checks the syncing flag and
 * syncHelper.canSync before startSync launches runSync, which holds the flag while syncer.sync
 * runs and repeats the pass if a request was queued.
 */
package nl.prinelia.notes.sync

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import app.notes.core.account.AccountHelper
import app.notes.core.api.NotesApi
import app.notes.core.data.DataValidity
import app.notes.core.prefs.Preferences
import app.notes.core.sync.SyncHelper
import app.notes.core.sync.Syncer
import app.notes.core.sync.syncNote
import app.notes.core.util.CoroutineContextProvider
import app.notes.core.util.injection.Injector
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import nl.prinelia.notes.database.room.NotesRoomDb
import timber.log.Timber

class SyncService : Service(), CoroutineScope, DataValidity.Listener {

    private val binder = LocalBinder()
    private var syncing = AtomicBoolean()
    /**
     * Set by startSync when a pass is already running; runSync reads and clears it after each
     * pass.
     */
    private var syncPending = false
    private var syncJob: Job? = null

    @Inject lateinit var preferences: Preferences
    @Inject lateinit var notesApi: NotesApi
    @Inject lateinit var db: NotesRoomDb
    @Inject lateinit var accountHelper: AccountHelper
    @Inject lateinit var syncer: Syncer
    @Inject lateinit var syncHelper: SyncHelper
    @Inject lateinit var coroutineContextProvider: CoroutineContextProvider
    @Inject lateinit var dataValidity: DataValidity

    inner class LocalBinder : Binder() {
        fun getService(): SyncService = this@SyncService
    }

    /**
     * Read from the injected provider on each access, so any launch before onCreate's injection
     * would fail on the uninitialized lateinit.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineContextProvider.getContext()

    fun cancelSync() = syncer.cancel()

    override fun onCreate() {
        // Injection must come first because dataValidity is a lateinit field filled here.
        Injector.instance.component().inject(this)
        dataValidity.addListener(this)
    }

    override fun onDestroy() {
        // Unregistering stops DataValidity from calling back into a destroyed service.
        dataValidity.removeListener(this)
        super.onDestroy()
    }

    fun requestSync() {
        if (!syncing.get()) {
            if (syncHelper.canSync()) {
                startSync()
            }
        }
    }

    /**
     * Syncs just this note in its own coroutine, without checking or setting the syncing flag.
     */
    override fun onSyncRequested(noteId: Long) {
        launch {
            syncNote(this@SyncService, noteId)
        }
    }

    override fun onNoteChanged(noteId: Long, syncRequest: Boolean) {
        requestSync()
    }

    override fun onDataChanged() {
        requestSync()
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    private fun startSync() {
        syncHelper.onSyncStarting()

        if (syncing.get()) {
            Timber.d("Already syncing, queued request")
            syncPending = true
        } else {
            // Cancelling the previous job keeps at most one full-sync job referenced.
            syncJob?.cancel()
            syncJob = launch {
                runSync()
            }
        }
    }

    private suspend fun runSync() {
        syncing.set(true)
        try {
            Timber.i("Synchronization started")
            syncer.sync()

            Timber.i("Synchronization finished")

            // If another sync was requested, run again
            if (syncPending) {
                Timber.i("Sync pending, going to re-sync")
                syncPending = false
                // The flag stays true through the re-run. Two requests queued during one pass
                // still cause only one extra pass, since syncPending is a single Boolean.
                runSync()
            }
        } finally {
            // Runs even if sync throws or the job is cancelled, so later requests are not blocked.
            syncing.set(false)
        }
    }

    companion object
}
