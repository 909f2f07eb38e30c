/*
 * Fills the editor from a stored template, or with an empty title and one empty text block when
 * none is given; an unknown template emits notFoundEvents.
 */
package app.editor

import app.notes2.TemplateId
import app.richcontent.RichContentParser
import app.richtext2.TextRichContentItem

internal suspend fun BlockEditorViewModel.LoadTemplateJob(templateRef: TemplateId?) {
  initialLoadDone = false // Disable template-saving until we're done loading all data.

  if (templateRef == null) {
    applyContent("", listOf(TextRichContentItem("")))
    return
  }

  val template = noteStore.fetchRecord(templateRef.id).getOrNull()
  if (template == null) {
    notFoundEvents.emit(Unit)
    return
  }
  // Kept so that SaveTemplateJob updates this template rather than making a new one.
  this.pendingAction = template
  applyContent(template.title, RichContentParser(1).parse(template.text).items)
}
