package app.noteslist

import kotlinx.coroutines.CoroutineScope
import nl.prinelia.notes.notes.main.NotesActivity
import kotlin.coroutines.Continuation

/** The drawer's first entry: the list shows the trash. */
class BackgroundActionTask(
    private val activity: NotesActivity,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.viewModel.showTrash()
    }
}
