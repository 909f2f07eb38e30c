package app.notebook.model

/**
 * The notebooks screen: the root notebook first, then [notebooks] with each parent followed by
 * its nested notebooks.
 */
data class NotebooksScreenViewData(
    val rootNotebook: NotebookItemViewData,
    val notebooks: List<NotebookItemViewData>,
)
