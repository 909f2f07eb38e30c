package app.di

import app.metadata.MetadataBlock
import app.metadata.MetadataString
import app.notes2.EncryptionKey
import time.Timestamp

/**
 * The still-encrypted key a note file carries in its "encryption_key" block.
 */
class EncryptionKeyMetadata(val block: MetadataBlock) {

    private fun value(key: String): String =
        (block.entries.first { it.first == key }.second as MetadataString).value

    /** The key with this id, locked: its key material stays null until it is unlocked. */
    fun toNote(keyId: String): EncryptionKey = EncryptionKey(
        id = keyId,
        created = Timestamp.fromEpochSeconds(value("created").toLong()),
        key = null,
        cipherText = value("ciphertext"),
        encryptionSpec = value("encryption_spec").toInt(),
        iv = value("encryption_iv"),
        salt = value("encryption_salt"),
        checksum = value("checksum"),
    )
}
