package app.notes3

import app.notes2.Note
import app.richcontent.RichContent
import search.HitIndex

/**
 * Groups a note with its labels and reminder; equality compares all three.
 */
data class NoteDetails(
    val note: Note,
    val labels: RichContent,
    val reminder: HitIndex
)
