/*
 * Waits 1.5 seconds, then hands the blocks as storage items to stateRecorder.
 */
package app.editor

import editor.toStorageItems
import kotlinx.coroutines.delay

internal suspend fun BlockEditorViewModel.DelayedRefreshJob() {
  delay(1500)
  stateRecorder.submit(blocksFlow.value.toStorageItems())
}
