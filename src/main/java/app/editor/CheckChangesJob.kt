package app.editor

import editor.toRichTextBlocks

internal suspend fun TemplateEditorViewModel.CheckChangesJob() {
  val editorState = toRichTextBlocks(uiState.value.blocks)
  val text = editorState.title().orEmpty()
  val old = template
  val oldText = old?.content
  val tags = editorState.toText(emptyList()).trim()
  // A new template counts as changed only if its title or body is non-blank. Otherwise the editor
  // just closes.
  if (old == null) {
    if (text.trim().isNotEmpty() || tags.trim().isNotEmpty()) {
      unsavedChangesEvents.emit(Unit)
    } else {
      close()
    }
  } else {
    val isTextChange = old.title.trim() != text.trim()
    // The body is compared exactly, so stored "a\n" against new "a" counts as a change.
    val isTagsChange = oldText != tags
    if (isTextChange || isTagsChange) unsavedChangesEvents.emit(Unit) else close()
  }
}
