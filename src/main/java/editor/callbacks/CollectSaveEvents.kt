/*
 * Collects savedEvents, closing the activity once a save event arrives.
 */
package editor.callbacks

import nl.prinelia.notes.feature.editor.EditTemplateActivity

class CollectSaveEvents(val activity: EditTemplateActivity) {
    suspend operator fun invoke() {
        activity.viewModel.savedEvents.collect(EditorEventCollector(activity, kind = 0))
    }
}
