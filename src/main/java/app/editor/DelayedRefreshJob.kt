package app.editor

import editor.toStorageItems
import kotlinx.coroutines.delay

internal suspend fun TemplateEditorViewModel.DelayedRefreshJob() {
  // Waits 1.5 seconds, then records the state at that moment, not at launch.
  delay(1500)
  undoManager.record(uiState.value.toStorageItems())
}
