package notes.sync

import H2.m_2
import H2.r_2
import P2.q_2
import android.os.Build
import android.os.CancellationSignal
import androidx.work.E_2
import androidx.work.t_2
import app.data2.FolderQueryTask
import app.data2.NoteQuery
import i2.h_2
import i2.v_2
import logging.Log2
import nl.prinelia.notes.sync.SyncWorker
import status.SyncingStatus
import app.logbook.NoteRepositoryImpl
import java.util.Collections
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit

/**
 * Schedules a delayed sync only when unsynced notes or notebooks exist, no sync is running and
 * auto sync is enabled
 */
suspend fun autoSync(controller: SyncController) {
    val noteDao = (controller.noteDatabase as NoteRepositoryImpl).dao
    // Temporary notes are skipped, as are trashed or deleted notes that never got an externalId
    val notesQuery = v_2.a(
        0,
        "SELECT COUNT(id) FROM notes WHERE synced = 0 AND temporaryNote = 0 AND NOT ((trashed = 1 OR deleted = 1) AND externalId is NULL)"
    )
    val notesSignal = CancellationSignal()
    val notesCount = h_2.b(noteDao.database, notesSignal, NoteQuery(noteDao, notesQuery, 20)) as Number
    val hasUnsyncedNotes = notesCount.toInt() > 0
    val notebookDao = controller.notebookRepository.dao
    // Deleted notebooks without an externalId are not counted
    val notebooksQuery = v_2.a(
        0,
        "SELECT COUNT(id) from notebooks where synced = 0 AND NOT (deleted = 1 AND externalId is NULL)"
    )
    val notebooksSignal = CancellationSignal()
    val notebooksCount = h_2.b(notebookDao.database, notebooksSignal, FolderQueryTask(notebookDao, notebooksQuery, 14)) as Number
    val hasUnsyncedNotebooks = notebooksCount.toInt() > 0
    if (hasUnsyncedNotes || hasUnsyncedNotebooks) {
        val isSyncing = controller.statusRepository.status.value is SyncingStatus
        if (!isSyncing && controller.syncSettings.isAutoSyncEnabled()) {
            val logger = Log2.logger
            logger.info("Going to schedule auto sync")
            val context = controller.context
            logger.info("Scheduling sync")
            val contentUriTriggers = LinkedHashSet<Any>()
            // Content URI triggers are only passed from API 24 on; the set is empty either way
            // here
            val triggers: Set<Any> = if (Build.VERSION.SDK_INT >= 24) contentUriTriggers.toSet() else emptySet()
            val constraints = androidx.work.e_2(2, false, false, false, false, -1L, -1L, triggers)
            val builder: E_2 = t_2(SyncWorker::class.java)
            (builder.c as LinkedHashSet<String>).add("sync")
            (builder.b as q_2).j = constraints
            // Start the sync two minutes from now
            val unit = TimeUnit.MINUTES
            (builder.b as q_2).g = unit.toMillis(2L)
            // Rejects a delay that would overflow when added to the current time; 120000 ms is far
            // below this limit
            if (Long.MAX_VALUE - System.currentTimeMillis() <= (builder.b as q_2).g) {
                throw IllegalArgumentException("The given initial delay is too large and will cause an overflow!")
            }
            val request = builder.b() as androidx.work.u_2
            val workManager = r_2.a0(context)
            val requests = Collections.singletonList(request)
            // Enqueued as unique work named "sync", so repeated calls target the same work entry
            m_2(workManager, "sync", 2, requests).T()
        }
    }
}
