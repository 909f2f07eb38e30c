/*
 * Calls the view model's openNote with the fixed argument 0.
 */
package app.notes.ui2

suspend fun selectNotebookDelayed(
    viewModel: NoteListViewModel,
): Unit {
    viewModel.openNote(0)
}
