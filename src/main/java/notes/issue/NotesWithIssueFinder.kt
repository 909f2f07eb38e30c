/*
 * Builds an entry for every unsynced note that is neither deleted nor trashed, not only those with
 * bad titles. isTitleIssue marks which titles fail NotesUtils.checkSanitizedTitle. The notebook is
 * looked up separately for each note. With sync disabled the result is an empty list, and errors
 * other than cancellation become a failed Result.
 */
package notes.issue

import domain.AppDatabase
import kotlinx.coroutines.CancellationException
import nl.prinelia.notes.sync.exceptions.IllegalTitleException
import app.flow.NotebookFetcher
import app.notes2.NotebookId
import preferences.BackupSettings
import util.NotesUtils

internal class NotesWithIssueFinder(
    val delayer: NotebookFetcher,
    private val noteRepository: AppDatabase,
    private val dispatcher: BackupSettings,
) {
    suspend fun findNotesWithIssues(): Result<List<NoteWithIssue>> {
        return try {
            if (!dispatcher.isSyncEnabled()) return Result.success(emptyList())

            val list = noteRepository.getUnsyncedNotes()
                .filterNot { it.syncInfo.isDeleted }
                .filterNot { it.isTrashed }
                .map {
                    // A failed or null notebook lookup gives "[unknown]" instead of failing the
                    // list.
                    NoteWithIssue(
                        noteTitle = it.title.title,
                        notebookTitle = delayer.getNotebookById(NotebookId(it.notebookId)).getOrNull()?.title ?: "[unknown]",
                        // A title has an issue when validation throws.
                        isTitleIssue = try {
                            NotesUtils.checkSanitizedTitle(it.title.title)
                            false
                        } catch (e: IllegalTitleException) {
                            // Only IllegalTitleException marks an issue; other exceptions fail the
                            // whole search.
                            true
                        },
                    )
                }
            Result.success(list)
        } catch (e: CancellationException) {
            // Rethrown so cancellation propagates instead of being returned as a failure.
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
