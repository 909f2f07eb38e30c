/*
 * Saves the editor content as a template, but only once loading is done and only with a non-blank
 * title; otherwise messageEvents emits. Success emits the stored ID on savedEvents, and failure
 * logs and emits errorEvents.
 */
package app.editor

import editor.toRichTextBlocks
import logging.Logger
import app.notes2.Template
import app.notes2.TemplateId
import time.Timestamp

internal suspend fun BlockEditorViewModel.SaveTemplateJob() {
  if (!initialLoadDone) {
    Logger.warn("Data not yet loaded, not saving template")
    return
  }

  val editorState = toRichTextBlocks(blocksFlow.value.blocks)
  val tags = editorState.firstTitle
  if (tags == null || tags.isBlank()) {
    messageEvents.emit(Unit)
    return
  }
  val content = editorState.renderWithAttachments(emptyList())
  val current = this.pendingAction
  // With no loaded template, a new one is built with ID 0 and the same timestamp in both time
  // fields.
  val template = if (current == null) {
    val now = Timestamp.now()
    Template(TemplateId(0L), now, now, tags, content)
  } else current.copy(
    title = tags,
    text = content
  )
  clock.fetchDuration(template).onSuccess {
    savedEvents.emit(TemplateId(it.value))
  }.onFailure { t ->
    Logger.error(t, "Failed to save template")
    errorEvents.emit(Unit)
  }
}
