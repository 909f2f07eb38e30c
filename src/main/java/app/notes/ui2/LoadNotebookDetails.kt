package app.notes.ui2

import app.notes3.NoteStatusChecker
import app.common.MutableLiveValue

/** Computes the action flags for the shown notebooks and the selected note and stores them in [flow]. */
suspend fun loadNotebookDetails(
    viewModel: NoteListViewModel,
    flow: MutableLiveValue<Any?>,
): Unit {
    val statusChecker: NoteStatusChecker = viewModel.noteSelectionRepository
    val listNotebook = viewModel.notesLiveData.value
    val currentNotebook = viewModel.selectedNotebookLiveData.value
    val details = viewModel.currentNoteLiveData.value
    val note = details?.note
    // With no selected note, null is passed as the note. The flags reflect the values read just
    // above.
    val actionFlags = statusChecker.computeActionFlags(listNotebook, currentNotebook, note)
    flow.value = actionFlags
}
