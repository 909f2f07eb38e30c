/*
 * Lists notebooks whose titles fail NotesUtils.checkSanitizedTitle, but only while sync is
 * enabled. Deleted notebooks are skipped. Errors other than cancellation become a failed Result.
 */
package notes.issue

import domain.MetadataRepository
import kotlinx.coroutines.CancellationException
import nl.prinelia.notes.sync.exceptions.IllegalTitleException
import preferences.BackupSettings
import util.NotesUtils

internal class NotebooksWithIssueFinder(
    private val repository: MetadataRepository,
    private val dispatcher: BackupSettings,
) {
    suspend fun findNotebooksWithIssues(): Result<List<NotebookWithIssue>> {
        return try {
            // With sync disabled nothing is checked and an empty list is returned.
            if (!dispatcher.isSyncEnabled()) return Result.success(emptyList())

            val list = repository.getAll()
                .filterNot { it.syncInfo.isDeleted }
                .filterNot {
                    // A title is valid when validation does not throw.
                    try {
                        // Any title that throws IllegalTitleException is kept; other exceptions
                        // end the whole search.
                        NotesUtils.checkSanitizedTitle(it.title)
                        true
                    } catch (e: IllegalTitleException) {
                        false
                    }
                }
                .map { NotebookWithIssue(it.title) }
            // isTitleIssue keeps its default true, since only failing titles remain.
            Result.success(list)
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation is not turned into a failed Result.
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
