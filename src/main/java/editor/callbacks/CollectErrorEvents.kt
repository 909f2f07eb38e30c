/*
 * Collects notFoundEvents, showing a note-deleted toast and then closing the activity for each.
 */
package editor.callbacks

import nl.prinelia.notes.feature.editor.EditTemplateActivity

class CollectErrorEvents(val activity: EditTemplateActivity) {
    suspend operator fun invoke() {
        activity.viewModel.notFoundEvents.collect(EditorEventCollector(activity, kind = 4))
    }
}
