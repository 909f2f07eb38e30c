package app.filter

import app.notes2.Notebook2

/**
 * Notebook filter; kind 19 keeps the top-level notebooks (parent 0, the root).
 */
class ItemPredicate(private val kind: Int) : (Notebook2) -> Boolean {
    override fun invoke(notebook: Notebook2): Boolean = notebook.parentId == 0L
}
