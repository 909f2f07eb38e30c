/*
 * Collects finishEvents, closing the activity on each event.
 */
package editor.callbacks

import nl.prinelia.notes.feature.editor.EditTemplateActivity

class CollectRecentEvents(val activity: EditTemplateActivity) {
    suspend operator fun invoke() {
        activity.viewModel.finishEvents.collect(EditorEventCollector(activity, 3))
    }
}
