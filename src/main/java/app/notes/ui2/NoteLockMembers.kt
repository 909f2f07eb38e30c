package app.notes.ui2

import app.logbook.NotesDatabase
import app.notes.events.ChangeType
import app.notes.events.NoteListeners
import database.RoomCoroutines
import org.koin.java.KoinJavaComponent
import security.AppLockManager
import java.util.concurrent.Callable

/**
 * Stores a notebook's lock, for the lock toggle of [updateNoteLock]; the notebook lists hear of the
 * change.
 */
class NotebookLockStore(private val database: NotesDatabase, private val listeners: NoteListeners) {
    suspend fun updateSyncState(id: Long, isLocked: Boolean) {
        val dao = database.folderDao
        RoomCoroutines.execute(dao.database, Callable {
            val statement = dao.database.compileStatement("UPDATE notebooks SET isLocked = ? WHERE id = ?")
            try {
                statement.bindLong(1, if (isLocked) 1 else 0)
                statement.bindLong(2, id)
                statement.executeUpdateDelete()
            } finally {
                statement.close()
            }
        })
        listeners.notifyChanged(id, ChangeType.UPDATED)
    }
}

// The names the lock toggle uses for the view model's collaborators.
internal val NotesViewModel.notebookHolder: NotebookLockStore
    get() = NotebookLockStore(KoinJavaComponent.get(NotesDatabase::class.java), KoinJavaComponent.get(NoteListeners::class.java))

internal val NotesViewModel.networkChannel: AppLockManager
    get() = appLockManager as AppLockManager

/** After a notebook's lock changed: the list shows it again. */
internal fun NotesViewModel.cancelNoteLoading() {
    refreshNoteList()
}
