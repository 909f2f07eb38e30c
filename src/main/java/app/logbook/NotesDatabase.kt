package app.logbook

import android.app.Application
import app.data2.FolderDao
import app.notes.events.NoteListeners

/**
 * The notebooks (folders) of the Room database.
 */
class NotesDatabase(
    private val application: Application,
    private val listeners: NoteListeners,
    val folderDao: FolderDao,
) {
    /**
     * Groups of live notebooks sharing a title (case ignored) under the same parent; their cloud
     * folders would share a path.
     */
    suspend fun countDuplicateNotebookTitles(): Int =
        folderDao.getAll().filter { !it.deleted }.groupBy { it.title.lowercase() to it.parentId }.count { it.value.size > 1 }

    /** Removes every notebook row, as when the local copy of the cloud is dropped. */
    suspend fun clearAll() {
        folderDao.deleteAll()
        listeners.notifyReset()
    }
}
