/*
 * Names a notebook; isTitleIssue defaults to true, and the finder relies on that default.
 */
package notes.issue

public data class NotebookWithIssue(
    val notebookTitle: String,
    val isTitleIssue: Boolean = true,
)
