package app.notes3

import app.notes2.Note
import app.richcontent.RichContent
import app.search.HitIndex

/**
 * Groups a note with its parsed content and search hits; equality compares all three.
 */
data class NoteDetails(
    val note: Note,
    val richContent: RichContent?,
    val hits: HitIndex?
)
