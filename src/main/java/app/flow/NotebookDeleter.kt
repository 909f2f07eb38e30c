/*
 * Deletes a notebook by ID once its checks pass, and returns the outcome as a Result.
 * deleteNotebookById loads the notebook, runs ensureNotLocked and then ensureNoNotes, and only
 * then calls deleteNotebook. deleteNotebook first applies the chosen trash cleanup to the
 * notebook's notes, then either marks the notebook record deleted or removes it. A failed check
 * throws, so nothing after it runs.
 */
package app.flow

import app.notes2.Notebook
import app.notes2.NotebookId
import app.notes2.UserNotebook
import domain.AppDatabase
import domain.AppLockManagerContract
import domain.MetadataRepository
import java.util.concurrent.CancellationException
import logging.Log2
import nl.prinelia.notes.notebooks.domain.usecases.DeleteNotebookUseCase
import preferences.BackupSettings

class NotebookDeleter(
    val notebookRepository: MetadataRepository,
    val noteRepository: AppDatabase,
    val lockSettings: BackupSettings,
    val childCountRepository: AppLockManagerContract,
) {
    /**
     * This does no lock, child or note checks of its own, so calling it directly skips the guards
     * that deleteNotebookById runs first.
     */
    suspend fun deleteNotebook(note: Notebook, trashCleanup: TrashCleanup, force: Boolean) {
        val notebookId = note.id.value
        when (trashCleanup) {
            TrashCleanup.DELETE_TRASHED -> noteRepository.purgeTrashedNotes(notebookId)
            TrashCleanup.DELETE_OLD -> noteRepository.deleteOldNotes(notebookId)
            // When deleteNotebookById gets here with UNDECIDED, ensureNoNotes has already
            // confirmed that the note count is 0.
            TrashCleanup.UNDECIDED -> { /* don't cleanup anything */
            }
        }

        // Only the case of sync enabled and force false keeps a marked record; for example, sync
        // on with force true still calls deleteNotebook.
        if (lockSettings.isSyncEnabled() && !force) {
            // Keep record of the notebook so the deletion can be synced
            notebookRepository.markDeleted(notebookId)
        } else {
            notebookRepository.deleteNotebook(notebookId)
        }
    }

    suspend fun deleteNotebookById(
        notebookId: NotebookId,
        trashCleanup: TrashCleanup = TrashCleanup.UNDECIDED,
        force: Boolean = false,
    ): Result<Unit> {
        Log2.i("Going to delete notebook with #$notebookId")
        // CancellationException is itself an Exception, so it must be caught and rethrown first,
        // or the general catch would turn coroutine cancellation into a failure Result.
        return try {
            // A missing notebook throws IllegalStateException from error, which the general catch
            // turns into Result.failure.
            val n = getNotebookById(notebookId)
            n.apply {
                ensureNotLocked()
                ensureNoNotes(trashCleanup)
                deleteNotebook(this, trashCleanup, force)
            }
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * No special case is made for NotebookId(0L), unlike NotebookFetcher, so every ID goes through
     * findById.
     */
    private suspend fun getNotebookById(notebookId: NotebookId) =
        UserNotebook(notebookRepository.findById(notebookId.value) ?: error("Cannot find notebook with ID $notebookId"))

    private suspend fun Notebook.ensureNoNotes(
        trashCleanup: TrashCleanup,
    ): Notebook = apply {
        // Nested notebooks block deletion whatever trashCleanup is; for example, 1 child with
        // DELETE_TRASHED still throws HasChildrenException.
        val numberOfChildren = notebookRepository.countChildren(id.value)
        if (numberOfChildren > 0) {
            throw DeleteNotebookUseCase.HasChildrenException("Cannot delete notebook '$title' because it contains nested notebooks")
        }

        val numberOfArticles = noteRepository.countNotesInNotebook(id.value)
        if (numberOfArticles > 0) {
            // Notes only block the deletion when no cleanup was chosen
            if (trashCleanup == TrashCleanup.UNDECIDED) {
                throw DeleteNotebookUseCase.HasNotesException("Cannot delete notebook '$title' because it contains notes")
            }
        }
    }

    private suspend fun UserNotebook.ensureNotLocked(): UserNotebook = apply {
        // The root notebook is not looked up again; other notebooks are reloaded, so the lock flag
        // stored in the repository is checked alongside this copy's own flag.
        val oldNotebook = if (!notebook.isRoot) notebookRepository.findById(id.value) else null
        // Either flag blocks deletion only while childCountRepository.isLocked is true; if it is
        // false, a locked notebook passes.
        if ((oldNotebook?.isLocked == true || isLocked) && childCountRepository.isLocked) {
            throw DeleteNotebookUseCase.LockedNotebookException("Cannot delete notebook '$title' because it is currently locked")
        }
    }
}
