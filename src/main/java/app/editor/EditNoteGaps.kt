package app.editor

import app.blocks.Block
import app.notes2.Note
import app.notes2.RawContent
import app.richcontent.RichContent
import app.media.Picture

// What the editor's handlers (UpdateNoteContent, EditNoteCallback) call, in the forms they call it.

internal fun List<Block>.toRichTextBlocks(): RichContent = editor.toRichTextBlocks(this)

internal fun RichContent.getFirstTitle(): String? = firstTitle

internal fun RichContent.renderWithAttachments(attachments: Set<Picture>): String = renderWithAttachments(attachments.toList())

/** The stored text of a saved note. */
internal fun Note.localizedContent(): RawContent = content as? RawContent ?: RawContent("", null)

/** The picture picker for the block at the view model's selected index (EditNoteCallback kind 2). */
internal fun photo.PictureManager.handle(activity: nl.prinelia.notes.feature.editor.presentation.EditNoteActivity) = activity.pickPicture()
