/*
 * Prints the note of currentNoteLiveData as a one-item list, throwing IllegalStateException when
 * that LiveData's value or its note is null.
 */
package app.notes.ui2

import nl.prinelia.notes.notes.main.NotesActivity

class SelectedNoteTask(
    private val activity: NotesActivity,
) {

    suspend operator fun invoke() {
        val vm = activity.viewModel
        val selectedNote = vm.currentNoteLiveData.value?.note
            ?: throw IllegalStateException("No note selected")
        activity.notePrinter.printWithFeedback(
            activity.getString(2131886124),
            listOf(selectedNote),
            activity
        )
    }

}
