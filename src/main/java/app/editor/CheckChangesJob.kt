/*
 * Decides on leaving whether the editor's title or body differs from the loaded record; a change
 * emits focusEvents, and no change finishes through EmitOnStartJob.
 */
package app.editor

import editor.toRichTextBlocks

internal suspend fun BlockEditorViewModel.CheckChangesJob() {
  val editorState = toRichTextBlocks(blocksFlow.value.blocks)
  val text = editorState.firstTitle.orEmpty()
  val old = pendingAction
  val oldText = old?.text
  val tags = editorState.renderWithAttachments(emptyList()).trim()
  // With no loaded record, any non-blank title or body counts as a change.
  if (old == null) {
    if (text.trim().isNotEmpty() || tags.trim().isNotEmpty()) {
      focusEvents.emit(Unit)
    } else {
      EmitOnStartJob()
    }
  } else {
    val isTextChange = old.title.trim() != text.trim()
    val isTagsChange = oldText != tags
    if (isTextChange || isTagsChange) focusEvents.emit(Unit) else EmitOnStartJob()
  }
}
