/*
 * Resolves notebooks by id, treating id 0 as the built-in default notebook, checking the cached
 * list first and falling back to the database. Child lookups and locking always go to the
 * database, and a parent is found with two getNotebook lookups.
 */
package nl.prinelia.notes.helpers

import android.content.Context
import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.models.Notebook

/**
 * Keeps a cache of all notebooks for quick access.
 */
class NotebooksRepositoryImpl(context: Context, private val db: NotesDb) : NotebooksRepository {

    private val defaultNotebook: Notebook = Notebook.getDefault(context)
    private var cachedNotebooks: List<Notebook> = emptyList()

    override fun getChildNotebooks(notebookId: Long): List<Notebook> =
            if (notebookId == 0L) emptyList() else db.notebooks.getChildren(notebookId)

    override fun getNotebook(notebookId: Long): Notebook? {
        return when (notebookId) {
            0L -> defaultNotebook
            else -> {
                // A cache miss falls through to the database, so an empty cache still resolves
                // notebooks; for example, id 5 that is absent from cachedNotebooks reads
                // db.notebooks[5].
                cachedNotebooks.firstOrNull { it.id == notebookId } ?: db.notebooks[notebookId]
            }
        }
    }

    override fun getParentNotebook(notebookId: Long): Notebook? {
        val currentNotebook = getNotebook(notebookId)
        // parentId 0 means top level, so a top-level notebook gets null rather than the default
        // notebook.
        return if (currentNotebook == null || currentNotebook.parentId == 0L) null else getNotebook(currentNotebook.parentId)
    }

    override fun setCachedNotebooks(notebooks: List<Notebook>) {
        cachedNotebooks = notebooks
    }

    override fun setNotebookLocked(notebookId: Long, locked: Boolean) {
        db.notebooks.markLocked(notebookId, locked)
    }
}
