package app.noteslist

import app.noteslist.menu.ItemAction
import kotlinx.coroutines.CoroutineScope
import nl.prinelia.notes.notes.main.NotesActivity
import kotlin.coroutines.Continuation

/** A notebook chosen in the drawer: the list shows it. */
class ItemActionTask(
    private val activity: NotesActivity,
    private val action: ItemAction,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.viewModel.openNote(action.id)
    }
}
