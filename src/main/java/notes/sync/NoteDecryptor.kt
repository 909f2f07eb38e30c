/*
 * Turns a note with encrypted content into one with raw content by decrypting its ciphertext with
 * the key id, spec and IV stored in that content. On success, any metadata is parsed and applied
 * together with the key id that the result reports. On failure the note comes back unchanged
 * unless the call is forced.
 */
package notes.sync

import app.crypto.NoteMapper
import app.ui.common.UiUtils.Companion.copyWithOverrides
import app.di.NoteEncryptor
import app.di.FailedDecryption
import app.di.SuccessfulImport
import app.notes2.EncryptedContent
import app.notes2.Note
import app.notes2.RawContent
import nl.prinelia.notes.util.encryption.EncryptedDataException

class NoteDecryptor(private val cipher: NoteEncryptor) {
    private val mapper = NoteMapper()

    suspend fun decryptNote(note: Note, force: Boolean): Note {
        // This cast throws ClassCastException for any other content type, so callers must pass
        // only encrypted notes.
        val encryptedContent = note.content as EncryptedContent
        val result = cipher.decryptWithKey(
            encryptedContent.keyId,
            encryptedContent.spec,
            encryptedContent.iv,
            encryptedContent.cipherText
        )
        return when (result) {
            is SuccessfulImport -> {
                val encryptedFile = result.file
                val metadata = encryptedFile.metadata?.let { mapper.parseMetadata(it) }
                note.copyWithOverrides(
                    metadata,
                    RawContent(encryptedFile.content, null),
                    result.encryptionKeyId
                )
            }
            is FailedDecryption -> {
                // Only a forced decryption reports the failure; otherwise the note stays encrypted
                if (force) {
                    throw EncryptedDataException(result.encryptionKeyId)
                }
                note
            }
        }
    }
}
