/*
 * Diffs the raw text of two notes and publishes the result as view data in liveState.
 */
package app.viewmodel

import app.notes.compare.CompareNotesScreenViewData
import app.ui2.ContentResource
import app.ui2.ErrorResource
import app.notes2.RawContent
import nl.prinelia.notes.notes.LockedDataException

/**
 * Compare-notes screen: load both notes, run diff, emit view data.
 * A locked note emits an error instead.
 */
internal suspend fun StateViewModel.CompareNotesLambda(firstNoteId: Long, secondNoteId: Long) {
    try {
        // getOrThrow rethrows a failed lookup. Only LockedDataException is caught here, so any
        // other failure propagates to the caller.
        val firstNote = dispatcher(firstNoteId).getOrThrow()
        val secondNote = dispatcher(secondNoteId).getOrThrow()
        // The cast expects RawContent. Any other content type throws ClassCastException, which
        // this function does not catch.
        val firstText = (firstNote.content as RawContent).text
        val secondText = (secondNote.content as RawContent).text
        val diffResult = dataSource.fetch(firstText, secondText)
        val annotatedString = repository.toNoteText(diffResult)
        // Only the second note gets the diff-annotated text; the first note keeps its plain text.
        liveState.value = ContentResource(
            CompareNotesScreenViewData(
                note1Title = firstNote.title.title,
                note1Text = firstText,
                note2Title = secondNote.title.title,
                note2Text = annotatedString
            )
        )
    } catch (e: LockedDataException) {
        liveState.value = ErrorResource(e)
    }
}
