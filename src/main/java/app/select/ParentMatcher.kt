package app.select

import app.notes2.Notebook2

/**
 * Matches the notebooks nested directly under [parent] (kind 2).
 */
class ParentMatcher(private val parent: Notebook2, private val kind: Int) : (Notebook2) -> Boolean {
    override fun invoke(notebook: Notebook2): Boolean = notebook.parentId == parent.id
}
