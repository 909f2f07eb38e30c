package notes.sync

import android.content.Context
import androidx.lifecycle.D_2
import androidx.lifecycle.X_2
import androidx.lifecycle.k
import core.cancelStaleSyncWork
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Log2
import repo.AppDatabase
import app.ui.SyncStatusHolder
import status.SyncingStatus
import storage.NotesDatabase
import app.sync2.NotesSyncer
import kotlin.coroutines.CoroutineContext

class SyncController(
    val context: Context,
    val notebookRepository: NotesDatabase,
    val noteDatabase: AppDatabase,
    val syncEngine: NotesSyncer,
    val syncSettings: SyncSettings,
    val statusRepository: SyncStatusHolder
) : CoroutineScope, k {
    private var syncJob: Job? = null

    init {
        X_2.q.j.a(this)
    }

    /**
     * The lock makes the check and the launch one step, so two callers cannot both start a sync
     * job
     */
    fun requestSync(force: Boolean) {
        synchronized(this) {
            val logger = Log2.logger
            logger.info("Sync requested")
            if (statusRepository.status.value is SyncingStatus || syncJob?.isActive == true) {
                logger.info("Already syncing")
            } else {
                // Pending scheduled sync work is cancelled before a direct sync starts
                context.cancelStaleSyncWork()
                syncJob?.cancel()
                syncJob = launch { forcedSync(this@SyncController, force) }
            }
        }
    }

    /**
     * b cancels stale scheduled sync work, while g may schedule new work through autoSync
     */
    override fun b(owner: D_2) {
        context.cancelStaleSyncWork()
    }

    override fun g(owner: D_2) {
        launch { autoSync(this@SyncController) }
    }

    override val coroutineContext: CoroutineContext
        get() = V7.b_2.a
}
