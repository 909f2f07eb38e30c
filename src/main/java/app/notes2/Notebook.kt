/*
 * Base notebook: subclasses supply the title, and id comes from the constructor.
 */
package app.notes2

abstract class Notebook(
    id: NotebookId,
    title: String
) {
    abstract val title: String

    open val id: NotebookId = id
}
