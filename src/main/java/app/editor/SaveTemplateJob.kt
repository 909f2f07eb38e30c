package app.editor

import editor.toRichTextBlocks
import kotlinx.datetime.Clock
import logging.Logger
import app.notes2.Template
import app.notes2.TemplateId

internal suspend fun TemplateEditorViewModel.SaveTemplateJob() {
  if (!isLoaded) {
    Logger.warn("Data not yet loaded, not saving template")
    return
  }

  val editorState = toRichTextBlocks(uiState.value.blocks)
  val tags = editorState.title()
  // A null or blank title stops the save and emits emptyTitleEvents.
  if (tags == null || tags.isBlank()) {
    emptyTitleEvents.emit(Unit)
    return
  }
  val content = editorState.toText(emptyList())
  val current = this.template
  // A new template gets ID 0 and the same creation and update time. An existing one keeps its ID
  // and timestamps; only title and content change.
  val template = if (current == null) {
    val now = Clock.System.now()
    Template(0L, now, now, tags, content)
  } else current.copy(
    title = tags,
    content = content
  )
  templateSaver.save(template).onSuccess {
    savedTemplateEvents.emit(TemplateId(it.id))
  }.onFailure { t ->
    Logger.error(t, "Failed to save template")
    saveErrorEvents.emit(Unit)
  }
}
