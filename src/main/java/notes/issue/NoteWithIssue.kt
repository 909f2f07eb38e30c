/*
 * Pairs a note's title and its notebook's title with whether the note's title fails validation.
 */
package notes.issue

public data class NoteWithIssue(
    val noteTitle: String,
    val notebookTitle: String,
    val isTitleIssue: Boolean,
)
