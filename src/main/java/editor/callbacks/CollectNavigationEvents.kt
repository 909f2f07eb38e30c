/*
 * Collects messageEvents, showing the restored toast for each event.
 */
package editor.callbacks

import nl.prinelia.notes.feature.editor.EditTemplateActivity

class CollectNavigationEvents(val activity: EditTemplateActivity) {
    suspend operator fun invoke() {
        activity.viewModel.messageEvents.collect(EditorEventCollector(activity, kind = 1))
    }
}
