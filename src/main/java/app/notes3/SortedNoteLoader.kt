package app.notes3

import app.notes2.Note
import app.notes2.RawContent
import domain.AppLockManagerContract
import app.repository.NoteRepository
import app.logbook.NotebookRepository
import preferences.BackupSettings
import java.util.concurrent.CancellationException

class SortedNoteLoader(
    private val notebookRepository: NotebookRepository,
    private val noteRepository: NoteRepository,
    private val backupSettings: BackupSettings,
    private val appLockManager: AppLockManagerContract,
) {

    internal suspend fun loadSortedNotes(
        notebookId: Long,
    ): Result<List<Any>> {
        // Cancellation is rethrown so coroutine cancellation propagates. Any other error becomes a
        // failed Result.
        return try {
            val childNotebooks = notebookRepository.getChildren(
                notebookId = notebookId,
            )
            val notes: List<Note> = noteRepository.getNotePreviewsInNotebook(notebookId)
            val sortOrder = backupSettings.sortOrder()
            // Child notebooks always come first, unsorted, followed by the sorted notes. This is
            // why the element type is Any.
            Result.success(
                childNotebooks + when (sortOrder) {
                    SortOrder.BY_TITLE_AZ -> {
                        // Lowercasing makes title sorting case-insensitive, so "apple" and "Apple"
                        // sort together.
                        notes
                            .sortedBy { it.title.text.lowercase() }
                    }

                    SortOrder.BY_TITLE_ZA -> {
                        notes
                            .sortedByDescending { it.title.text.lowercase() }
                    }

                    // The repository's order is kept as is.
                    SortOrder.BY_LAST_UPDATED -> notes
                    SortOrder.BY_CREATED_OLDEST_FIRST -> {
                        notes
                            .sortedBy { it.created }
                    }

                    SortOrder.BY_CREATED_YOUNGEST_FIRST -> {
                        notes
                            .sortedByDescending { it.created }
                    }
                }.map {
                    // While the app lock is active, locked notes keep their preview entry but have
                    // their content dropped.
                    if (it.isLocked && appLockManager.isLocked) {
                        it.copy(content = RawContent(text = ""))
                    } else it
                }
            )
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
