/*
 * Collects the view model's closeEvents and hands each one to effect collector kind 4, which
 * finishes the activity.
 */
package app.editor

import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity

class CollectFifthEffect(
    val activity: EditNoteActivity,
) : suspend () -> Unit {

    override suspend fun invoke() {
        val events = activity.viewModel.closeEvents
        events.collect(EditNoteEffectCollector(activity, 4))
    }
}
