package app.viewmodel

import app.notes.compare.CompareNotesScreenViewData
import app.ui2.ContentResource
import app.ui2.ErrorResource
import nl.prinelia.notes.domain.model.RawContent
import nl.prinelia.notes.domain.usecases.note.GetNoteUseCase.LockedDataException

/**
 * Compare-notes screen: load both notes, run diff, emit view data.
 * A locked note emits an error instead.
 */
internal suspend fun StateViewModel.CompareNotesLambda(firstNoteId: Long, secondNoteId: Long) {
    // Only LockedDataException is caught, and any other failure from getOrThrow, the casts or the
    // diff reaches the caller. If the first note fails, the second is never loaded.
    try {
        val firstNote = dispatcher.execute(firstNoteId, isPaidUser = false).getOrThrow()
        val secondNote = dispatcher.execute(secondNoteId, isPaidUser = false).getOrThrow()
        // Both casts assume RawContent. Any other content type throws a ClassCastException, which
        // is not caught here.
        val firstText = (firstNote.content as RawContent).text
        val secondText = (secondNote.content as RawContent).text
        val diffResult = dataSource.fetch(firstText, secondText)
        val annotatedString = repository.toNoteText(diffResult)
        liveState.value = ContentResource(
            CompareNotesScreenViewData(
                firstNote = firstNote.title.value,
                firstContent = firstText,
                secondNote = secondNote.title.value,
                contentDifferences = annotatedString
            )
        )
    } catch (e: LockedDataException) {
        liveState.value = ErrorResource(e)
    }
}
