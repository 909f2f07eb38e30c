/*
 * Collects the view model's loading flow into an EditNoteEffectCollector built with the activity
 * and 8.
 */
package app.editor

import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity

class ObserveLoadingCollector(private val activity: EditNoteActivity) {
    suspend operator fun invoke() {
        activity.viewModel.loading.collect(EditNoteEffectCollector(activity, 8))
    }
}
