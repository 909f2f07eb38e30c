/*
 * Has the activity's view model refresh notes when it holds none.
 */
package app.notes.ui2

import nl.prinelia.notes.notes.main.NotesActivity

class LoadNotesTask(
    private val activity: NotesActivity
) {

    suspend operator fun invoke() {
        activity.viewModel.refreshNotesIfEmpty()
    }

}
