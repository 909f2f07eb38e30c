/*
 * Forwards timeMillis to the view model's selectNote with the flag set to false.
 */
package app.notes.ui2

suspend fun openNotebookCoroutine(
    viewModel: NoteListViewModel,
    timeMillis: Long,
): Unit {
    viewModel.selectNote(timeMillis, false)
}
