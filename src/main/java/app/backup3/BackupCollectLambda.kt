package app.backup3

import app.richcontent.AppHelpers
import notes.model.NotesSnapshot

/**
 * Moves notes and notebooks from backup data to the database.
 *
 * Handles updating existing items and adding to the correct notebook when necessary.
 */
class BackupCollectLambda(
    private val backupData: NotesSnapshot,
    private val backupWriter: BackupWriter,
) {
    suspend operator fun invoke() {
        // Top-level notebooks are stored under parent 0, and their direct children under the ID
        // returned for that notebook.
        backupData.notebooks.forEach { notebookItem ->
            // Save this notebook
            val notebook = backupWriter.saveNotebook(notebookItem, 0)

            // Save its child notebooks
            notebookItem.childNotebooks?.forEach { childNotebookItem ->
                backupWriter.saveNotebook(childNotebookItem, notebook.id)
            }
        }

        // Loose notes go to notebook ID 0, after all notebooks and their notes are written.
        backupData.notes.forEach { noteItem ->
            // Save this note
            backupWriter.saveNoteItem(AppHelpers.run { noteItem.toNoteModel() }, 0)
        }
    }
}
