package notebooks

/** Which notebooks the note list shows: one by id, or all of them. */
sealed class NotebookSelection

data class SingleNotebook(val id: Long) : NotebookSelection()

object AllNotebooks : NotebookSelection()
