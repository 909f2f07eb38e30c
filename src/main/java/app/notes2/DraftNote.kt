/*
 * Holds a note's id, notebook id, title and RawContent as one value.
 */
package app.notes2

data class DraftNote(
    val id: NoteId,
    val notebookId: NotebookId,
    val title: NoteTitle,
    val content: RawContent
)
