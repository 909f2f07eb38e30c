/*
 * Deletes a notebook after checking its lock state and contents, and reports the outcome as a
 * Result instead of throwing. execute loads the notebook, then runs validatePermission,
 * validateContent and delete in that order. Either check throws to abort before any data is
 * changed. Notes are moved or deleted before the notebook itself is removed or marked deleted.
 */
package nl.prinelia.notes.notebooks.domain.usecases

import java.util.concurrent.CancellationException
import logging.Logger
import app.notes2.Notebook as BaseNotebook
import app.notes2.UserNotebook as Notebook
import app.notes2.NoteId
import app.notes2.NotebookId
import preferences.BackupSettings as Preferences
import domain.MetadataRepository as NotebooksRepository
import domain.AppDatabase as NotesRepository
import app.notes.lock.AppLockController as SecurityRepository

class DeleteNotebookUseCase(
    private val notebooksRepository: NotebooksRepository,
    private val notesRepository: NotesRepository,
    private val prefs: Preferences,
    private val securityRepository: SecurityRepository
) {
    suspend fun execute(
        notebookId: NotebookId,
        contentAction: ContentAction,
        mayMoveToTrash: Boolean
    ): Result<Unit> {
        Logger.log("Going to delete notebook with #$notebookId")

        // Any failure (except cancellation) stops the chain and is returned as a failed result.
        return try {
            getNotebook(notebookId)
                .validatePermission()
                .validateContent(contentAction)
                .delete(contentAction, mayMoveToTrash)
            Result.success(Unit)
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation reaches the caller instead of becoming a
            // failed Result.
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * A missing notebook raises IllegalStateException, which execute returns as a failure.
     */
    private suspend fun getNotebook(notebookId: NotebookId): Notebook =
        notebooksRepository.findById(notebookId.value)?.let(::Notebook)
            ?: error("Cannot find notebook with ID $notebookId")

    private suspend fun Notebook.validatePermission(): BaseNotebook = also {
        // For a child notebook the parent's lock also counts; if the parent cannot be found, only
        // the notebook's own lock is checked.
        val notebookOrParent = if (isChild) {
            notebooksRepository.findById(parentId.value)?.let(::Notebook)
        } else {
            null
        }

        // A locked notebook blocks deletion only while the lock feature is enabled.
        if ((notebookOrParent?.isLocked == true || isLocked) &&
            securityRepository.isLockEnabled()
        ) {
            throw LockedNotebookException()
        }
    }

    private suspend fun BaseNotebook.validateContent(contentAction: ContentAction): BaseNotebook = also {
        // Validate nested notebook content.
        if (notebooksRepository.countChildren(id.value) > 0) {
            throw HasChildrenException()
        }

        // Validate linked notes, only if undecided.
        if (notesRepository.countNotesInNotebook(id.value) > 0 &&
            contentAction == ContentAction.UNDECIDED
        ) {
            throw HasNotesException()
        }
    }

    private suspend fun BaseNotebook.delete(
        contentAction: ContentAction,
        mayMoveToTrash: Boolean
    ) {
        when (contentAction) {
            // Each note in this notebook is moved to notebook id 0.
            ContentAction.MOVE_NOTES -> notesRepository.moveNotes(notesRepository.getNotesInNotebook(id.value).map { NoteId(it.id) }, NotebookId(0L), null)
            ContentAction.DELETE_NOTES -> notesRepository.deleteOldNotes(id.value)
            else -> Unit
        }

        // Only sync on with trash disallowed marks the notebook deleted. For example, sync on with
        // mayMoveToTrash true deletes it outright.
        if (prefs.isSyncEnabled() && !mayMoveToTrash) {
            notebooksRepository.markDeleted(id.value)
        } else {
            notebooksRepository.deleteNotebook(id.value)
        }
    }

    class HasNotesException(message: String? = null) : Exception(message)
    class HasChildrenException(message: String? = null) : Exception(message)
    class LockedNotebookException(message: String? = null) : Exception(message)
    enum class ContentAction { MOVE_NOTES, DELETE_NOTES, UNDECIDED }
}
