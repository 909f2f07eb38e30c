/*
 * Casts the chosen drawer option to NotebookDrawerOption, which throws ClassCastException for any
 * other kind, and opens it by passing its id to openNote.
 */
package app.notes.ui2

import app.notes.drawer.DrawerOption
import app.notes.drawer.NotebookDrawerOption
import nl.prinelia.notes.notes.main.NotesActivity

class UpdateSortOrderAction(
    private val activity: NotesActivity,
    private val sortOption: DrawerOption
) {

    suspend operator fun invoke() {
        val viewModel = activity.viewModel
        val order = (sortOption as NotebookDrawerOption).id
        viewModel.openNote(order)
    }
}
