/*
 * After a 30-second suspension, calls startLoadingTemplates on the view model, then sets
 * observeToggles to null.
 */
package app.editor

import kotlinx.coroutines.delay

class ClearAfterDelay(private val viewModel: NoteEditorViewModel) {
    suspend operator fun invoke() {
        delay(30_000)
        viewModel.startLoadingTemplates()
        viewModel.observeToggles  = null
    }
}
