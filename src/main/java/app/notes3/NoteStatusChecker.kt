package app.notes3

import app.flow.NotebookFetcher
import app.notes2.Note
import app.notes2.Notebook
import app.notes2.Notebook2
import domain.AppLockManagerContract
import security.AppLockManager

class NoteStatusChecker(
    private val noteLoader: NotebookFetcher,
    private val preferences: AppLockManagerContract
) {

    suspend fun computeActionFlags(
        currentNotebook: Notebook?,
        currentParentNotebook: Notebook?,
        note: Note?
    ): UiSettings {
        // Any AppLockManagerContract that is not an AppLockManager throws ClassCastException here.
        val isLockingEnabled = (preferences as AppLockManager).lockedFlag
        val isLockEntireApp = preferences.isLockEntireApp()
        // Needs locking on but not app-wide, and either the current notebook or its parent being a
        // locked Notebook2.
        val showAddNoteFab = isLockingEnabled && !isLockEntireApp &&
                ((currentParentNotebook as? Notebook2)?.isLocked == true || (currentNotebook as? Notebook2)?.isLocked == true)
        val pendingSync = note?.let { isPendingSync(it) } == true
        return UiSettings(
            showAddToLocked = showAddNoteFab,
            showRemoveFromLocked = isLockingEnabled && !isLockEntireApp && pendingSync
        )
    }


    suspend fun isPendingSync(note: Note): Boolean {
        // A failed lookup counts as not locked; the parent is fetched only when the notebook is a
        // Notebook2.
        val notebook = noteLoader.getNotebookById(note.notebookId).getOrNull()
        val parentNotebook = (notebook as? Notebook2)?.let {
            noteLoader.getNotebookById(it.parentId).getOrNull()
        }
        // True when the note, its notebook or that notebook's parent is locked.
        return when {
            note.isLocked -> true
            ((notebook as? Notebook2)?.isLocked == true || (parentNotebook as? Notebook2)?.isLocked == true) -> true
            else -> false
        }
    }
}
