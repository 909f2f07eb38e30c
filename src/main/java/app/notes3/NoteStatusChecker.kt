package app.notes3

import app.flow.NotebookFetcher
import app.notes2.Note
import app.notes2.Notebook
import app.notes2.NotebookId
import app.notes2.UserNotebook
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
        val isLockingEnabled = (preferences as AppLockManager).locked
        val isLockEntireApp = preferences.isLockEntireApp()
        // Needs locking on but not app-wide, and either the current notebook or its parent being a
        // locked UserNotebook.
        val showAddNoteFab = isLockingEnabled && !isLockEntireApp &&
                ((currentParentNotebook as? UserNotebook)?.isLocked == true || (currentNotebook as? UserNotebook)?.isLocked == true)
        val pendingSync = note?.let { isPendingSync(it) } == true
        return UiSettings(
            hideNotes = showAddNoteFab,
            isHidden = isLockingEnabled && !isLockEntireApp && pendingSync
        )
    }


    suspend fun isPendingSync(note: Note): Boolean {
        // A failed lookup counts as not locked; the parent is fetched only when the notebook is a
        // UserNotebook.
        val notebook = noteLoader.getNotebookById(NotebookId(note.notebookId)).getOrNull()
        val parentNotebook = (notebook as? UserNotebook)?.let {
            noteLoader.getNotebookById(it.parentId).getOrNull()
        }
        // True when the note, its notebook or that notebook's parent is locked.
        return when {
            note.isLocked -> true
            ((notebook as? UserNotebook)?.isLocked == true || (parentNotebook as? UserNotebook)?.isLocked == true) -> true
            else -> false
        }
    }
}
