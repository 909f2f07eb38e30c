/*
 * Passes the current notebook's id to the activity's printCurrentNotebook and prints the returned
 * items through the note printer. On a failed result it logs the error instead.
 */
package app.notes.ui2

import logging.Log2
import nl.prinelia.notes.notes.main.NotesActivity

class PrintNotebookTask(
    private val activity: NotesActivity
) {

    suspend operator fun invoke() {
        val printCurrentNotebook = activity.printCurrentNotebook
        // The !! throws NullPointerException when no notebook is current, before anything is
        // printed or logged.
        val selectedNote = activity.viewModel.currentNotebook.value!!
        val result = printCurrentNotebook(selectedNote.id.value)
        result.onSuccess { items ->
            activity.notePrinter.printWithFeedback(
                activity.getString(2131886124),
                items,
                activity
            )
        }.onFailure { throwable: Throwable ->
            Log2.log.e(throwable, "Failed to print current notebook")
        }
    }

}
