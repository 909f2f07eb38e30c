package app.editor

import app.notes2.TemplateId
import parsing.ContentParser
import richcontent.PlainTextItem

internal suspend fun TemplateEditorViewModel.LoadTemplateJob(templateRef: TemplateId?) {
  isLoaded = false // Disable template-saving until we're done loading all data.

  // A null reference opens an empty editor: a blank title and one empty text item.
  if (templateRef == null) {
    applyFilter("", listOf(PlainTextItem("")))
    return
  }

  val template = templateLoader.load(templateRef.id).getOrNull()
  // Returns without applying content, so isLoaded stays false and saving stays disabled.
  if (template == null) {
    notFoundEvents.emit(Unit)
    return
  }
  this.template = template
  applyFilter(template.title, ContentParser(1).parse(template.content).blocks)
}
