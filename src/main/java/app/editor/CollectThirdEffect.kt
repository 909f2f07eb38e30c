/*
 * Collects restoredEvents into effect collector kind 2, which shows the restored-from-trash toast
 * and keeps the screen open.
 */
package app.editor

import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity

class CollectThirdEffect(
    val activity: EditNoteActivity,
) : suspend () -> Unit {

    override suspend fun invoke() {
        val events = activity.viewModel.restoredEvents
        events.collect(EditNoteEffectCollector(activity, 2))
    }
}
