/*
 * Loads a notebook together with its note count and returns both as a Result. The lookup goes
 * straight to findById with no root special case, so NotebookId(0L) also goes through findById.
 */
package app.flow

import app.notebook.NotebookWithCount
import app.notes2.NotebookId
import app.notes2.UserNotebook
import domain.AppDatabase
import domain.MetadataRepository
import java.util.concurrent.CancellationException

class NotebookWithCountFetcher(
    val noteRepository: AppDatabase,
    val notebookRepository: MetadataRepository,
) {
    suspend fun getNotebookWithCount(notebookId: NotebookId): Result<NotebookWithCount> {
        return try {
            // A missing notebook throws here, before any note count is made, and becomes
            // Result.failure.
            val notebook = notebookRepository.findById(notebookId.value) ?: error("Cannot find notebook with ID $notebookId")
            val numberOfArticles = noteRepository.countNotesInNotebook(notebookId.value)
            Result.success(NotebookWithCount(UserNotebook(notebook), numberOfArticles))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
