/*
 * Collects deletedEvents into effect collector kind 1, which shows the deleted toast without
 * closing the screen.
 */
package app.editor

import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity

class CollectSecondEffect(
    val activity: EditNoteActivity,
) : suspend () -> Unit {

    override suspend fun invoke() {
        val events = activity.viewModel.deletedEvents
        events.collect(EditNoteEffectCollector(activity, 1))
    }
}
