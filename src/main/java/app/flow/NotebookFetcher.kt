/*
 * Loads one notebook by ID and returns it as a Result. NotebookId(0L) maps to getRootNotebook, and
 * any other ID goes to findById and is wrapped in UserNotebook. A missing ID becomes a failure
 * through error, while cancellation is rethrown so that it propagates.
 */
package app.flow

import app.notes2.Notebook
import app.notes2.NotebookId
import app.notes2.UserNotebook
import domain.MetadataRepository
import java.util.concurrent.CancellationException

class NotebookFetcher(
    val notebookRepository: MetadataRepository,
) {
    suspend fun getNotebookById(notebookId: NotebookId): Result<Notebook> {
        return try {
            val notebook: Notebook = when {
                notebookId == NotebookId(0L) -> notebookRepository.getRootNotebook()

                else -> notebookRepository.findById(notebookId.value)?.let(::UserNotebook)
                    ?: error("Cannot find notebook with ID $notebookId")
            }
            Result.success(notebook)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
