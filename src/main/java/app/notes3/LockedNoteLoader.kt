/*
 * Returns a collection's notes minus those in locked notebooks or in notebooks whose direct parent
 * is locked; when the flag is true nothing is excluded and the store gets an empty list.
 */
package app.notes3

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.data2.FolderQueryTask
import domain.AppDatabase
import app.logbook.NotesDatabase
import app.notes2.NotebookId
import app.notes2.Note

class LockedNoteLoader(
    private val database: NotesDatabase,
    private val store: AppDatabase
) {
    suspend fun applyLockState(
        collectionId: Int,
        appLockEnabled: Boolean
    ): List<Note> {
        val lockedIds: List<NotebookId> = if (appLockEnabled) {
            // Show everything
            emptyList()
        } else {
            // Hide notebooks that are locked or sit in a locked parent notebook
            val folderDao = database.folderDao
            // The left join keeps notebooks without a parent, whose n2 columns are null, so only
            // their own lock counts; only one parent level is checked.
            val query = RoomSQLiteQuery.acquire(
                "SELECT n1.id FROM notebooks n1 LEFT OUTER JOIN notebooks n2 ON (n1.parentId = n2.id) WHERE n1.isLocked = 1 OR n2.isLocked = 1",
                0
            )
            val lockedNotebookIds: List<Long> =
                CoroutinesRoom.execute(folderDao.database, false, CancellationSignal(), FolderQueryTask(folderDao, query, 4)) as List<Long>
            // Raw row ids are wrapped as NotebookId to match the store's parameter type.
            lockedNotebookIds
                .map { NotebookId(it) }
        }
        return store.getNotesExcludingNotebooks(collectionId, lockedIds)
    }
}
