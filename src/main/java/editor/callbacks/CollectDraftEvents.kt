/*
 * Collects the view model's errorEvents forever, showing a save-failed toast for each one.
 */
package editor.callbacks

import nl.prinelia.notes.feature.editor.EditTemplateActivity

class CollectDraftEvents(val activity: EditTemplateActivity) {
    suspend operator fun invoke() {
        activity.viewModel.errorEvents.collect(EditorEventCollector(activity, kind = 5))
    }
}
