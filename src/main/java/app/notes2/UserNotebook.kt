package app.notes2

/**
 * A notebook the user made, as [notebook] stores it; the root is a [DefaultNotebook] instead.
 */
class UserNotebook(val notebook: Notebook2) : Notebook(NotebookId(notebook.id), notebook.title) {
    override val title: String
        get() = notebook.title

    val parentId: NotebookId
        get() = NotebookId(notebook.parentId)

    /** Parent 0 is the root, so any other parent makes this a nested notebook. */
    val isChild: Boolean
        get() = notebook.parentId != 0L

    val isLocked: Boolean
        get() = notebook.isLocked
}
