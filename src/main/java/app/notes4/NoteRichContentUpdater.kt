/*
 * Saves edited rich content into a note and deletes pictures the edit dropped. saveNote starts
 * from a new Note for ids of zero or below, or loads the stored one. It builds the updated copy
 * with withContent and saves it through SaveNoteUseCase. Only for existing notes does it then read
 * the old content through NoteDecryptor and delete each picture that diffContents reports as
 * removed.
 */
package app.notes4

import app.coroutine.state.PictureStorage
import app.notes.usecase.GetNoteUseCase
import app.notes.usecase.SaveNoteUseCase
import app.notes2.InsertResult
import app.notes2.Note
import app.notes2.NoteTitle
import app.notes2.RawContent
import app.richcontent.RichContent
import text.normalizeText
import app.util.diffContents
import time.Timestamp
import logging.Log2
import java.util.concurrent.CancellationException

/**
 * Turns rich content into an updated Note and saves it, deleting pictures that are no longer used.
 */
class NoteRichContentUpdater(
    private val pictureStorage: PictureStorage,
    private val noteRepository: GetNoteUseCase,
    private val decryptor: NoteDecryptor,
    private val encryptor: SaveNoteUseCase
) {

    companion object {

        fun withContent(
            currentData: Note,
            insertResult: InsertResult?,
            content: RichContent
        ): Note {
            // Title and color fall back to the current note's values when the content supplies
            // none.
            val title = content.firstTitle ?: currentData.title.title
            val payload = content.firstPayload ?: currentData.title.titleColor

            return currentData.copy(
                updatedDate = Timestamp.now(),
                notebookId = insertResult?.id ?: currentData.notebookId,
                title = NoteTitle(
                    title = title,
                    titleColor = payload,
                    titleNormalized = normalizeText(title)
                ),
                content = RawContent(
                    text = content.toJson(),
                    textNormalized = normalizeText(content.renderPlainText())
                ),
                syncInfo = currentData.syncInfo.copy(isSynced = false)
            )
        }

    }

    // The notes screen's SaveChecklistAction saves a ticked item under this name.
    suspend fun update(noteId: Long, insertResult: InsertResult?, richContent: RichContent): Result<Note> =
        saveNote(noteId, insertResult, richContent)

    suspend fun saveNote(noteId: Long, insertResult: InsertResult?, richContent: RichContent): Result<Note> {
        val original = if (noteId <= 0) {
            Note()
        } else {
            // A failed lookup returns early, before anything is saved; cancellation is rethrown.
            noteRepository(noteId).getOrElse { if (it is CancellationException) throw it else return Result.failure(it) }
        }
        return try {
            val updated = withContent(original, insertResult, richContent)
            val updatedList = encryptor(updated).getOrThrow()

            // Determine which images we no longer want to save and delete from storage
            if (noteId > 0) {
                // This runs only after the save succeeded. A failure to read the old content is
                // only logged, so the call still succeeds, and encrypted originals always fail
                // here, leaving their pictures in place.
                decryptor.decryptSafely(original)
                    .onSuccess { decrypted ->
                        val (_, removed) = diffContents(decrypted, richContent)
                        removed.forEach {
                            Log2.i("Going to delete picture ${it.fileName} that's no longer needed")
                            // A failed delete jumps to the catch, so the result is a failure even
                            // though the note is already saved.
                            pictureStorage.delete(it).getOrThrow()
                        }
                    }
                    .onFailure {
                        Log2.e(it, "Couldn't load original rich content for diff")
                    }
            }

            Result.success(updatedList)
        } catch (failure: Exception) {
            if (failure is CancellationException) {
                // Respect cancellation
                throw failure
            } else {
                Result.failure(failure)
            }
        }
    }

}
