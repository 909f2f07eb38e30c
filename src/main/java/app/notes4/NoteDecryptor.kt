/*
 * Turns a note's stored content into RichContent: raw text is parsed with RichContentParser, while
 * encrypted content always throws EncryptedDataException. decryptSafely wraps the same call in a
 * Result, capturing every failure except cancellation.
 */
package app.notes4

import app.richcontent.RichContentParser
import app.notes2.EncryptedContent
import app.notes2.Note
import app.notes2.RawContent
import app.richcontent.RichContent
import java.util.concurrent.CancellationException
import nl.prinelia.notes.encryption.EncryptedDataException

/**
 * Reads the rich content of a note. Encrypted content is not read here and fails with
 * [EncryptedDataException].
 */
class NoteDecryptor {

    companion object {
        suspend fun decrypt(note: Note): RichContent {
            return when (val content = note.content) {
                is EncryptedContent -> {
                    // Encrypted notes are never parsed here, so every caller gets a failure for
                    // them.
                    throw EncryptedDataException(null)
                }
                is RawContent ->
                    RichContentParser(1).parse(content.text)
            }
        }
    }

    suspend fun decryptSafely(note: Note): Result<RichContent> {
        return try {
            val decrypted = decrypt(note)
            Result.success(decrypted)
        } catch (failure: Exception) {
            // Cancellation is rethrown rather than wrapped so the calling coroutine still stops.
            if (failure is CancellationException) {
                // Respect cancellation
                throw failure
            } else {
                Result.failure(failure)
            }
        }
    }

}
