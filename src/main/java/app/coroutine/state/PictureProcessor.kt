/*
 * Removes a picture from a note's decrypted rich content, saves the note, and then hands the
 * picture to PictureStorage. process runs attachToNote before store, so storage is reached only
 * after the note has been saved. Any failure except cancellation becomes Result.failure.
 */
package app.coroutine.state

import app.notes.usecase.GetNoteUseCase
import app.notes2.InsertResult
import app.notes4.NoteDecryptor
import app.notes4.NoteRichContentUpdater
import app.media.Picture
import app.richcontent.FormatNode
import java.util.concurrent.CancellationException
import media.PictureGroup

/**
 * Removes a picture from the rich content of a note and passes it on to [PictureStorage].
 */
internal class PictureProcessor(
    private val storage: PictureStorage,
    private val getNote: GetNoteUseCase,
    private val decryptor: NoteDecryptor,
    private val updater: NoteRichContentUpdater
) {

    /**
     * @param noteId Note whose rich content holds the picture.
     */
    suspend fun process(
        noteId: Long,
        picture: Picture
    ): Result<Unit> = try {
        // If attachToNote throws, store never runs.
        attachToNote(noteId, picture)
        store(picture)
        Result.success(Unit)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Store picture through [PictureStorage].
     */
    suspend fun store(picture: Picture) {
        // getOrThrow turns a failed storage Result into an exception that process catches.
        storage.store(picture).getOrThrow()
    }

    suspend fun attachToNote(noteId: Long, picture: Picture) {
        // Both lookups unwrap their Result, so a missing note or a failed decryption aborts before
        // anything is saved.
        val note = getNote(noteId).getOrThrow()
        val richContent = decryptor.decryptSafely(note).getOrThrow()

        // Remove picture from child attachment node
        val screenedRichContent = richContent.copy(
            items = richContent.items.mapNotNull { richContentItem ->
                var screenedItem: FormatNode? = richContentItem
                // The match is the first picture with the same fileName. Non-group items and
                // groups without a match pass through unchanged.
                val foundItem = (richContentItem as? PictureGroup)
                    ?.pictures
                    ?.firstOrNull { it.fileName == picture.fileName }

                // Only one picture? Remove whole attachment node
                if (richContentItem is PictureGroup && foundItem != null) {
                    // Returning null makes mapNotNull drop the whole group. For example, [a.jpg]
                    // disappears, while [a.jpg, b.jpg] becomes [b.jpg].
                    screenedItem = if (richContentItem.pictures.size == 1) {
                        null
                    } else {
                        richContentItem.copy(
                            pictures = richContentItem.pictures.minus(foundItem)
                        )
                    }
                }
                screenedItem
            }
        )

        // The note is saved back under its existing notebookId.
        updater.saveNote(noteId, InsertResult(note.notebookId), screenedRichContent).getOrThrow()
    }
}
