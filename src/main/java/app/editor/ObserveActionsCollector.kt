/*
 * Collects the view model's actions flow into an EditNoteEffectCollector built with the activity
 * and 5.
 */
package app.editor

import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity

class ObserveActionsCollector(private val activity: EditNoteActivity) {
    suspend operator fun invoke() {
        activity.viewModel.actions.collect(EditNoteEffectCollector(activity, 5))
    }
}
