/*
 * Lists a notebook's contents for display: its child notebooks first, then the notes in it, sorted
 * by the mode stored in shared preferences. Content is blanked for notes that are locked while the
 * app lock is engaged. Any exception other than cancellation is returned as a failed Result.
 */
package app.notes3

import app.notes2.Note
import app.notes2.RawContent
import domain.AppLockManagerContract
import domain.AppDatabase
import nl.prinelia.notes.SortMode
import app.logbook.NotebookRepository
import preferences.BackupSettings
import java.util.concurrent.CancellationException

class SortedNoteLoader(
    private val notebookRepository: NotebookRepository,
    private val noteRepository: AppDatabase,
    private val backupSettings: BackupSettings,
    private val appLockManager: AppLockManagerContract,
) {

    /**
     * The result mixes types: notebooks exactly as getChildren returns them, followed by the
     * sorted notes.
     */
    internal suspend fun loadSortedNotes(
        notebookId: Long,
    ): Result<List<Any>> {
        return try {
            val childNotebooks = notebookRepository.getChildren(
                parentId = notebookId,
            )
            val notes: List<Note> = noteRepository.getNotePreviewsInNotebook(notebookId)
            // Reads the "sortModePref" integer, defaulting to Title's value, and maps it back with
            // SortMode.fromType.
            val sortOrder = SortMode.fromType(backupSettings.sharedPreferences.getInt("sortModePref", SortMode.Title.value))
            Result.success(
                childNotebooks + when (sortOrder) {
                    SortMode.Title -> {
                        // Titles are lowercased before comparing, so "apple" sorts before
                        // "Banana".
                        notes
                            .sortedBy { it.title.title.lowercase() }
                    }

                    SortMode.UpdatedAsc -> {
                        notes
                            .sortedBy { it.updatedDate }
                    }

                    SortMode.UpdatedDesc -> {
                        notes
                            .sortedByDescending { it.updatedDate }
                    }
                    SortMode.CreatedAsc -> {
                        notes
                            .sortedBy { it.createdDate }
                    }

                    SortMode.CreatedDesc -> {
                        notes
                            .sortedByDescending { it.createdDate }
                    }
                }.map {
                    // Only when both the note and the app are locked is the content replaced with
                    // empty raw text. copy keeps the title and dates, so the note still sorts and
                    // lists normally.
                    if (it.isLocked && appLockManager.isLocked) {
                        it.copy(content = RawContent(text = "", textNormalized = null))
                    } else it
                }
            )
        } catch (ce: CancellationException) {
            // Rethrown so that coroutine cancellation propagates instead of becoming a failed
            // Result.
            throw ce
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
