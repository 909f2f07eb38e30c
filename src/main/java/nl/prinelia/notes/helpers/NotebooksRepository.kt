/*
 * Lookup and update contract for notebooks by id, covering parent and child navigation, a cache
 * setter and locking.
 */
package nl.prinelia.notes.helpers

import nl.prinelia.notes.models.Notebook

/**
 * Abstraction to provide notebooks.
 */
interface NotebooksRepository {
    fun getChildNotebooks(notebookId: Long): List<Notebook>
    fun getNotebook(notebookId: Long): Notebook?
    fun getParentNotebook(notebookId: Long): Notebook?
    fun setCachedNotebooks(notebooks: List<Notebook>)
    fun setNotebookLocked(notebookId: Long, locked: Boolean)
}
