/*
 * Collects the view model's errors flow into an EditNoteEffectCollector built with the activity
 * and 7.
 */
package app.editor

import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity

class ObserveErrorCollector(private val activity: EditNoteActivity) {
    suspend operator fun invoke() {
        activity.viewModel.errors.collect(EditNoteEffectCollector(activity, 7))
    }
}
