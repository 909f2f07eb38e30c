/*
 * Counts unsynced notes and notebooks with two Room queries and, when either count is above zero,
 * schedules one delayed background sync through WorkManager. A row counts as unsynced when its
 * synced flag is 0, unless it is trashed or deleted and never got an external id; temporary notes
 * are also left out. Nothing is scheduled while the status holder reports a Size2 sync state or
 * when auto sync is off in the settings. The work is unique under the name "sync" with KEEP, so a
 * request that is already pending stays in place and is not replaced.
 */
package notes.sync

import android.os.Build
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest
import app.data2.FolderQueryTask
import app.data2.NoteQuery
import logging.Log2
import nl.prinelia.notes.sync.SyncWorker
import app.ui.Size2
import app.logbook.NoteRepositoryImpl
import java.util.Collections
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit

suspend fun autoSync(controller: SyncController) {
    val noteDao = (controller.noteDatabase as NoteRepositoryImpl).notesDao
    val notesQuery = RoomSQLiteQuery.acquire(
        "SELECT COUNT(id) FROM notes WHERE synced = 0 AND temporaryNote = 0 AND NOT ((trashed = 1 OR deleted = 1) AND externalId is NULL)",
        0
    )
    val notesSignal = CancellationSignal()
    // Runs the count query on Room's coroutine executor. The result is read as a Number, so a
    // count of 0 leaves this flag false.
    val notesCount = CoroutinesRoom.execute(noteDao.__db, false, notesSignal, NoteQuery(noteDao, notesQuery, 20)) as Number
    val hasUnsyncedNotes = notesCount.toInt() > 0
    val notebookDao = controller.notebookRepository.folderDao
    val notebooksQuery = RoomSQLiteQuery.acquire(
        "SELECT COUNT(id) from notebooks where synced = 0 AND NOT (deleted = 1 AND externalId is NULL)",
        0
    )
    val notebooksSignal = CancellationSignal()
    val notebooksCount = CoroutinesRoom.execute(notebookDao.database, false, notebooksSignal, FolderQueryTask(notebookDao, notebooksQuery, 14)) as Number
    val hasUnsyncedNotebooks = notebooksCount.toInt() > 0
    if (hasUnsyncedNotes || hasUnsyncedNotebooks) {
        val isSyncing = controller.statusRepository.syncState.value is Size2
        if (!isSyncing && controller.syncSettings.isAutoSyncEnabled()) {
            val logger = Log2.logger
            logger.info("Going to schedule auto sync")
            val context = controller.context
            logger.info("Scheduling sync")
            val contentUriTriggers = LinkedHashSet<Constraints.ContentUriTrigger>()
            // On API levels below 24 no content-URI triggers are passed; either way the set is
            // empty here.
            val triggers: Set<Constraints.ContentUriTrigger> = if (Build.VERSION.SDK_INT >= 24) contentUriTriggers.toSet() else emptySet()
            // Only network connectivity is required, and all four boolean requirements are false.
            val constraints = Constraints(NetworkType.CONNECTED, false, false, false, false, -1L, -1L, triggers)
            val builder: WorkRequest.Builder<*, *> = OneTimeWorkRequest.Builder(SyncWorker::class.java)
            builder.addTag("sync")
            builder.setConstraints(constraints)
            // Start the sync two minutes from now; setInitialDelay rejects a delay that would
            // overflow when added to the current time, and 120000 ms is far below this limit
            val unit = TimeUnit.MINUTES
            builder.setInitialDelay(2L, unit)
            val request = builder.build() as OneTimeWorkRequest
            val workManager = WorkManager.getInstance(context)
            val requests = Collections.singletonList(request)
            workManager.enqueueUniqueWork("sync", ExistingWorkPolicy.KEEP, requests)
        }
    }
}
