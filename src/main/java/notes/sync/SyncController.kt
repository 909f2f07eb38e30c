/*
 * Coordinates note syncing for the app process. requestSync starts an immediate sync on the
 * default dispatcher, and the process lifecycle callbacks cancel or schedule background sync work.
 * The controller registers itself with the process lifecycle when it is built, so onResume and
 * onPause follow the whole app moving into and out of the foreground. Requests are synchronized on
 * the controller, so two concurrent calls cannot both launch a job.
 */
package notes.sync

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.richcontent.NoteUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import logging.Log2
import domain.AppDatabase
import app.ui.SyncStatusHolder
import app.ui.Size2
import app.logbook.NotesDatabase
import app.sync2.NotesSyncer
import kotlin.coroutines.CoroutineContext

class SyncController(
    val context: Context,
    val notebookRepository: NotesDatabase,
    val noteDatabase: AppDatabase,
    val syncEngine: NotesSyncer,
    val syncSettings: SyncSettings,
    val statusRepository: SyncStatusHolder
) : CoroutineScope, DefaultLifecycleObserver {
    private var syncJob: Job? = null

    /** Message resources of failed syncs, shown by the screen that collects them. */
    val errors = MutableSharedFlow<Int>()

    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    fun requestSync(force: Boolean) {
        synchronized(this) {
            val logger = Log2.logger
            logger.info("Sync requested")
            // Skips the request when the holder reports a Size2 state or the previous job is still
            // active; such a request is dropped, not queued.
            if (statusRepository.syncState.value is Size2 || syncJob?.isActive == true) {
                logger.info("Already syncing")
            } else {
                NoteUtils.cancelStaleSyncWork(context)
                syncJob?.cancel()
                syncJob = launch { forcedSync(this@SyncController, force) }
            }
        }
    }

    /**
     * onResume cancels stale scheduled sync work, while onPause may schedule new work through
     * autoSync
     */
    override fun onResume(owner: LifecycleOwner) {
        NoteUtils.cancelStaleSyncWork(context)
    }

    override fun onPause(owner: LifecycleOwner) {
        // Launched in this scope, so the count queries run on the default dispatcher and not on
        // the main thread.
        launch { autoSync(this@SyncController) }
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default
}
