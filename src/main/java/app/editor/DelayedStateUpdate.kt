/*
 * Waits 1.5 seconds, then converts the uiState value current at that moment with toStorageItems
 * and submits it to stateSink.
 */
package app.editor

import editor.toStorageItems
import kotlinx.coroutines.delay

internal class DelayedStateUpdate(private val viewModel: NoteEditorViewModel) {
    suspend operator fun invoke() {
        delay(1500)

        viewModel.stateSink.submit(
            viewModel.uiState.value.toStorageItems()
        )
    }
}
