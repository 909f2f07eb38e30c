/*
 * For menuId 0, builds the notes action menu and wires it to activity methods, the view model,
 * storage locations, the app lock manager and NotesActionHandler actions 6, 8 and 9. Its extra
 * callback runs this factory with id 1, and id 1, like every other id, finishes the activity and
 * returns Unit.
 */
package app.notes.ui2

import nl.prinelia.notes.notes.main.NotesActivity

class NotesMenuFactory(private val ui: NotesActivity, private val menuId: Int) : () -> Any {

    override fun invoke(): Any = when (menuId) {

        0 -> with(ui) {
            NotesActionMenu(
                this,
                NotesActionHandler(this, 6),
                this::deleteNote,
                this::deleteNotes,
                this::editSelectedNote,
                this::emptyTrash,
                storageFileLocations,
                { NotesMenuFactory(this, 1)() },
                NotesActionHandler(this, 8),
                viewModel,
                this::printCurrentNote,
                this::printCurrentNotebook,
                viewModel.appLockManager,
                NotesActionHandler(this, 9)
            )
        }

        else -> with(ui) {
            finish()
        }
    }
}
