package app.editor

internal suspend fun TemplateEditorViewModel.EmitOnStartJob() {
  // Only emits. Any closing is left to collectors of finishEvents.
  finishEvents.emit(Unit)
}
