/*
 * Tells the screen to finish by emitting once on finishEvents.
 */
package app.editor

internal suspend fun BlockEditorViewModel.EmitOnStartJob() {
  finishEvents.emit(Unit)
}
