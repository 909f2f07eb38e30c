package app.backup3

import app.logbook.NotesDatabase
import app.notes2.InsertResult
import app.notes2.Note
import app.richcontent.AppHelpers
import time.Timestamp
import nl.prinelia.notes.backup.model.NotebookItem
import domain.AppDatabase

/**
 * Writes notes and notebooks from a backup file to the database.
 */
class BackupWriter(
    private val database: NotesDatabase,
    private val dao: AppDatabase,
) {
    // Finds the stored version of the note by remote ID, falling back to title and notebook
    suspend fun saveNote(note: Note): Note? =
        note.syncInfo.remoteId?.let { remoteId ->
            dao.getNoteByRemoteId(remoteId)
        } ?: dao.getNoteByTitle(note.title.title, note.notebookId)

    /**
     * The title fallback in saveNote uses this notebookId argument, not the notebook ID carried
     * by the incoming note.
     */
    suspend fun saveNoteItem(note: Note, notebookId: Long) {
        // Look up the note in the database
        val existingNote = saveNote(note.copy(notebookId = notebookId))

        // No else branch: an existing note with the same content that is neither trashed nor
        // deleted is left untouched.
        when {
            // The note was found, but the content changed
            existingNote != null && existingNote.content != note.content -> {
                // Keeps the stored row and its identity, takes the backup's text, remote ID and
                // revision, and clears isSynced so the change is pushed again.
                val updatedNote = existingNote.copy(
                    updatedDate = Timestamp.now(),
                    notebookId = notebookId,
                    title = note.title,
                    content = note.content,
                    syncInfo = existingNote.syncInfo.copy(
                        isSynced = false,
                        remoteId = note.syncInfo.remoteId,
                        externalRevision = note.syncInfo.externalRevision,
                    ),
                )
                dao.updateNote(updatedNote)
            }
            // This is a deleted note that was restored
            existingNote != null && existingNote.content == note.content && (existingNote.isTrashed || existingNote.syncInfo.isDeleted) -> {
                // Put it back in the correct notebook
                val updatedNote = existingNote.copy(
                    updatedDate = Timestamp.now(),
                    isTrashed = false,
                    notebookId = notebookId,
                    syncInfo = existingNote.syncInfo.copy(
                        isSynced = false,
                        isDeleted = false,
                    ),
                )
                dao.updateNote(updatedNote)
            }

            existingNote == null -> {
                // Create new note
                val newNote = note.copy(
                    notebookId = notebookId,
                )
                // Every other field comes from the backup note as is. Only the notebook is
                // replaced by the target.
                dao.createNote(newNote)
            }
        }
    }

    /**
     * Returns the notebook's ID whether it was found or inserted, so callers can hang child
     * notebooks under it.
     */
    suspend fun saveNotebook(
        notebook: NotebookItem,
        parentId: Long,
    ): InsertResult {
        // Check for a matching notebook, identified by name and parent ID since there can only be one in a single level
        val existingNotebook = database.folderDao.findByTitleAndParent(notebook.title, parentId)

        // Matching is by title within the same parent, so equal titles under different parents
        // stay separate notebooks.
        val targetNotebookId = when {
            // This notebook already exists but is flagged, reset the flag and use it
            existingNotebook != null && existingNotebook.deleted -> {
                // The cleared flag is written back before the ID is used, so the folder no longer
                // counts as dirty.
                existingNotebook.deleted = false
                database.folderDao.insertAll(existingNotebook)
                existingNotebook.id
            }
            // The notebook does not exist, we should add it
            existingNotebook == null -> {
                // Add the notebook to the database
                val notebookModel = AppHelpers.run { notebook.toNotebookModel() }
                // The parent is set before the insert so the new row lands at the right level.
                notebookModel.parentId = parentId
                val newId = database.folderDao.insert(notebookModel)

                // Return the new notebook ID
                newId
            }
            // This notebook already exists, we should use it
            else -> {
                existingNotebook.id
            }
        }

        // Save notes
        notebook.notes.forEach { noteItem ->
            saveNoteItem(AppHelpers.run { noteItem.toNoteModel() }, targetNotebookId)
        }

        return InsertResult(targetNotebookId)
    }
}
