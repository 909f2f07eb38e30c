/*
 * Collects focusEvents, showing the save-or-exit question for each event.
 */
package editor.callbacks

import nl.prinelia.notes.feature.editor.EditTemplateActivity

class CollectSelectionEvents(val activity: EditTemplateActivity) {
    suspend operator fun invoke() {
        activity.viewModel.focusEvents.collect(EditorEventCollector(activity, kind = 2))
    }
}
