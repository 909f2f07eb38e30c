/*
 * Finds notebooks whose parent id equals their own id with a raw Room query and removes them in a
 * one-time pass guarded by a preferences key. For each one, purgeTrashedNotes runs first and then
 * deleteNotebook.
 */
package app.notebooks.fix

import android.os.CancellationSignal
import app.ui2.Preferences
import app.data2.FolderQueryTask
import data.NotesDatabase
import domain.AppDatabase
import domain.MetadataRepository
import androidx.room.RoomSQLiteQuery
import androidx.room.CoroutinesRoom

/**
 * Fixes invalid notebook hierarchies.
 */
class NotebookParentFixer(
    val lazyNotebookSaver: Lazy<MetadataRepository>,
    val lazyDatabase: Lazy<NotesDatabase>,
    val lazyEntrySaver: Lazy<AppDatabase>,
    val preferences: Preferences,
) {

    /**
     * Runs once: handles every notebook whose parent id is its own id,
     * first through the entry repository, then through the notebook repository.
     */
    suspend fun fixSelfParentNotebooks() {
        val key = "fixNotebooksWithSelfParent"
        // The key is marked only after the loop ends, so a call that throws partway leaves it
        // unmarked and the whole pass runs again on the next call.
        if (preferences.isFixed(key)) {
            return
        }

        val notebookDao = lazyDatabase.value.folderDao

        val sql =
            RoomSQLiteQuery.acquire(
                "SELECT * from notebooks WHERE parentId = id",
                0,
            )
        val folders =
            CoroutinesRoom.execute(
                notebookDao.db,
                false,
                CancellationSignal(),
                FolderQueryTask(notebookDao, sql, 15),
            )

        // If the query returns no rows, the loop is skipped and the key is still marked fixed.
        for (folder in folders) {
            lazyEntrySaver.value.purgeTrashedNotes(folder.id)
            lazyNotebookSaver.value.deleteNotebook(folder.id)
        }

        preferences.markFixed(key)
    }
}
