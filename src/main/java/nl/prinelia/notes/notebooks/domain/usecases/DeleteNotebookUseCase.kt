package nl.prinelia.notes.notebooks.domain.usecases

import java.util.concurrent.CancellationException
import logging.Logger
import model.BaseNotebook
import model.Notebook
import model.NotebookId
import preferences.Preferences
import repository.NotebooksRepository
import repository.NotesRepository
import repository.SecurityRepository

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
            // Cancellation is rethrown rather than wrapped, so the coroutine still cancels instead
            // of returning a failed result.
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private suspend fun getNotebook(notebookId: NotebookId): Notebook =
        notebooksRepository.findNotebook(notebookId)
            ?: error("Cannot find notebook with ID $notebookId")

    private suspend fun Notebook.validatePermission(): BaseNotebook = also {
        // Only the direct parent is checked, not further ancestors.
        val notebookOrParent = if (hasParent()) {
            notebooksRepository.findNotebook(parentId)
        } else {
            null
        }

        // A lock on the notebook or its parent blocks deletion only while the lock feature is
        // enabled.
        if ((notebookOrParent?.isLocked == true || isLocked) &&
            securityRepository.isLockEnabled()
        ) {
            throw LockedNotebookException()
        }
    }

    private suspend fun BaseNotebook.validateContent(contentAction: ContentAction): BaseNotebook = also {
        // Validate nested notebook content.
        if (notebooksRepository.countChildNotebooks(id) > 0) {
            throw HasChildrenException()
        }

        // Validate linked notes, only if undecided.
        if (notesRepository.countNotesInNotebook(id) > 0 &&
            contentAction == ContentAction.UNDECIDED
        ) {
            throw HasNotesException()
        }
    }

    private suspend fun BaseNotebook.delete(
        contentAction: ContentAction,
        mayMoveToTrash: Boolean
    ) {
        // Notes are moved or deleted before the notebook goes. UNDECIDED only gets this far when
        // the notebook has no notes.
        when (contentAction) {
            ContentAction.MOVE_NOTES -> notesRepository.moveNotesOutOfNotebook(id)
            ContentAction.DELETE_NOTES -> notesRepository.deleteNotesInNotebook(id)
            else -> Unit
        }

        // With sync on and trash not allowed, the notebook is only marked deleted instead of
        // removed.
        if (prefs.isSyncEnabled() && !mayMoveToTrash) {
            notebooksRepository.markNotebookDeleted(id)
        } else {
            notebooksRepository.deleteNotebook(id)
        }
    }

    class HasNotesException : Exception()
    class HasChildrenException : Exception()
    class LockedNotebookException : Exception()
    enum class ContentAction { MOVE_NOTES, DELETE_NOTES, UNDECIDED }
}
