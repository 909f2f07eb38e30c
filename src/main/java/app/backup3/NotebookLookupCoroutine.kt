/*
 * Finds a stored notebook by external id, and falls back to a title lookup when the id is null or
 * matches nothing.
 */
package app.backup3

import app.logbook.NotesDatabase
import app.notebooks.Folder

class NotebookLookupCoroutine(private val notebook: Folder, private val notebooksRepository: NotesDatabase) {
    suspend fun run(): Folder? {
        return notebook.externalId?.let {
            notebooksRepository.folderDao.getByExternalId(it)
        } ?: run {
            notebooksRepository.folderDao.getNotebook(notebook.title)
        }
    }
}
