/*
 * Collects discardPromptEvents into effect collector kind 3, which shows the discard-or-save
 * prompt unless the activity is finishing.
 */
package app.editor

import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity

class CollectFourthEffect(
    val activity: EditNoteActivity,
) : suspend () -> Unit {

    override suspend fun invoke() {
        val events = activity.viewModel.discardPromptEvents
        events.collect(EditNoteEffectCollector(activity, 3))
    }
}
