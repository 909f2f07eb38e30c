/*
 * A notebook with a caller-chosen title whose id is fixed at NotebookId(0L).
 */
package app.notes2

data class DefaultNotebook(
    override val title: String
) : Notebook(
    id = NotebookId(0L),
    title = title
)
