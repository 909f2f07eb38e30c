/*
 * Removes the saved draft and can also remove its picture files. The stored note and the draft are
 * each decrypted into rich content and compared, and each picture in the first part of the diff is
 * deleted through picture storage. The draft is cleared before any picture work starts.
 */
package app.notes4

import app.drafts.DraftStore as AccountRepository
import app.notes2.DraftNote
import app.notes2.Note
import app.coroutine.state.PictureStorage
import app.richcontent.RichContent
import app.notes.usecase.GetNoteUseCase
import app.util.diffContents
import logging.Log2

class NoteRichContentCleaner(
    private val pictureDeleter: PictureStorage,
    private val draftStore: AccountRepository,
    private val richContentRepository: GetNoteUseCase,
    private val dispatcher: NoteDecryptor
) {

    /**
     * If no draft is stored, this only logs and returns, so calling it twice has no further
     * effect.
     */
    suspend fun deleteDraft(deletePictures: Boolean) {
        val draft: DraftNote = draftStore.loadDraft() ?: run {
            Log2.i("Draft was already deleted")
            return
        }
        draftStore.clearDraft()
        Log2.i("Cleared draft")
        if (deletePictures) {
            // A failed lookup turns into null, and loadRichContent maps that to empty content.
            val draftNote: Note? = richContentRepository(draft.id.id, false).getOrNull()

            val note = loadRichContent(draftNote)
            val draftContent = loadRichContent(Note(content = draft.content))

            // If either decryption failed, no pictures are deleted, but the draft stays cleared.
            if (note != null && draftContent != null) {
                deleteDroppedPictures(
                    droppedFrom = note,
                    droppedInto = draftContent
                )
            }
        }
    }

    private suspend fun deleteDroppedPictures(droppedFrom: RichContent, droppedInto: RichContent) {

        // Only the first part of the diff result is used, as the pictures to delete.
        val (dropped) = diffContents(droppedFrom, droppedInto)

        for (picture in dropped) {
            Log2.i(
                "Going to delete picture ${picture.fileName} " +
                    "that's no longer needed"
            )
            // getOrThrow stops the loop at the first failed delete, so later pictures remain.
            pictureDeleter.delete(picture).getOrThrow()
        }
    }

    /**
     * Null input gives empty content, while a decryption error gives null.
     */
    private suspend fun loadRichContent(note: Note?): RichContent? {
        return if (note == null) {
            RichContent(emptyList())
        } else {
            dispatcher.decryptSafely(note).run {
                val error = exceptionOrNull()
                if (error == null) {
                    getOrNull()
                } else {
                    Log2.e(error, "Could not load rich content")
                    null
                }
            }
        }
    }
}
