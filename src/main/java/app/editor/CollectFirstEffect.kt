/*
 * Collects navigateEvents into effect collector kind 0, which shows a toast, opens the notes
 * screen and finishes.
 */
package app.editor

import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity

class CollectFirstEffect(
    val activity: EditNoteActivity,
) : suspend () -> Unit {

    override suspend fun invoke() {
        val events = activity.viewModel.navigateEvents
        events.collect(EditNoteEffectCollector(activity, 0))
    }
}
