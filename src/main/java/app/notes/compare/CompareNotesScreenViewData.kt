/*
 * Holds the title and text of each of two compared notes.
 */
package app.notes.compare

import app.notes.model.NoteText

data class CompareNotesScreenViewData(
    val note1Title: String,
    val note1Text: String,
    val note2Title: String,
    val note2Text: NoteText,
)
