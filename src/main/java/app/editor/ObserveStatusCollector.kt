/*
 * Collects the view model's status flow into an EditNoteEffectCollector built with the activity
 * and 6.
 */
package app.editor

import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity

class ObserveStatusCollector(private val activity: EditNoteActivity) {
    suspend operator fun invoke() {
        activity.viewModel.status.collect(EditNoteEffectCollector(activity, 6))
    }
}
