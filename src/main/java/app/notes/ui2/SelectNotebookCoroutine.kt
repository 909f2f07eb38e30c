/*
 * Passes timeMillis unchanged to the view model's openNote.
 */
package app.notes.ui2

suspend fun selectNotebookCoroutine(
    viewModel: NoteListViewModel,
    timeMillis: Long,
): Unit {
    viewModel.openNote(timeMillis)
}
