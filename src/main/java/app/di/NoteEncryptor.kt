/*
 * Turns a note and its metadata into a stored text document, optionally encrypted, and turns such
 * documents back into notes. Encryption serializes the whole document and encrypts it with a
 * stored key and a fresh random IV. It then wraps the Base64 ciphertext in an outer document whose
 * metadata names the key and carries the key's own encrypted fields. Decryption reads that
 * metadata, saves the carried key into the keystore if it is new, then decrypts with the stored
 * key. One mutex guards every keystore access, so the check-then-save for a key cannot interleave
 * with other reads.
 */
package app.di

import app.cipher.CipherParams
import app.common.addEntry
import app.crypto.CryptoHelper
import app.notes2.EncryptionKey
import app.format.FileFormat
import app.metadata.FileMetadata
import app.metadata.MetadataBlock
import app.metadata.MetadataString
import app.metadata.MetadataValue
import app.notes.util.findStringValueByKey
import app.keystore.KeyRepository
import app.keystore.saveKey
import app.util.b64Decoded
import app.util.b64Encoded
import nl.prinelia.notes.util.encryption.EncryptedDataException
import java.security.SecureRandom
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class NoteEncryptor(
    val keyStore: KeyRepository,
    val cipher: CryptoHelper,
) {
  /**
   * Not reentrant: code already holding it must call keyStore directly, as saveKey does, because
   * calling loadKey there would suspend forever.
   */
  val mutex = Mutex()
  val parser = FileFormat(5)
  val metadataBuilder = FileFormat(6)

  suspend fun encrypt(
      plainText: String,
      metadata: FileMetadata,
      encryptionKeyId: String?,
  ): String {
    // With no key id the note is stored as plain serialized text, with no encryption metadata.
    if (encryptionKeyId == null) {
      return parser.serialize(metadata, plainText)
    }

    // An unknown key id cannot encrypt, so this throws.
    val keyData = loadKey(encryptionKeyId) ?: throw EncryptedDataException(null)
    val key = keyData.key ?: throw EncryptedDataException(null)
    val decodedKey = key.b64Decoded()
    val random = SecureRandom()
    val iv = ByteArray(16)
    random.nextBytes(iv)
    val params = CipherParams(iv, 1, decodedKey)

    val ivBase64 = iv.b64Encoded()
    // Written to metadata as the string "1"; decrypt reads it back with toInt and passes it to the
    // cipher.
    val spec = 1
    val metadataLabels = ArrayList<Pair<String, MetadataValue>>()
    metadataLabels.addEntry(MetadataKey.ENCRYPTION_SPEC, spec.toString())
    metadataLabels.addEntry(MetadataKey.ENCRYPTION_KEY_ID, keyData.id)
    metadataLabels.addEntry(MetadataKey.ENCRYPTION_IV, ivBase64)

    // The key itself travels along in the metadata, still encrypted
    val encFields = ArrayList<Pair<String, MetadataValue>>()
    encFields.add(Pair("encryption_spec", MetadataString(keyData.encryptionSpec.toString())))
    encFields.add(Pair("encryption_iv", MetadataString(keyData.iv)))
    encFields.add(Pair("encryption_salt", MetadataString(keyData.salt)))
    encFields.add(Pair("created", MetadataString(keyData.created.epochSeconds.toString())))
    encFields.add(Pair("checksum", MetadataString(keyData.checksum)))
    encFields.add(Pair("ciphertext", MetadataString(keyData.cipherText)))
    metadataLabels.add(Pair("encryption_key", MetadataBlock(encFields)))

    // The note's own metadata is serialized inside the encrypted part, so only the outer
    // encryption labels stay readable.
    val plainSerialized = parser.serialize(
        metadata, plainText
    )
    val encrypted = cipher.encrypt(
        params, plainSerialized.toByteArray()
    )
    val output = encrypted.b64Encoded()
    return parser.serialize(
        FileMetadata(metadataLabels), output
    )
  }

  suspend fun loadKey(keyId: String): EncryptionKey? {
    return mutex.withLock {
      keyStore.loadKey(keyId)
    }
  }

  suspend fun decrypt(content: String): DecryptionResult {
    val parsed = parser.deserialize(content)
    val metadata = parsed.metadata
    val keyBlock = metadata?.entries?.firstOrNull { it.first == "encryption_key" }?.second as? MetadataBlock
    val keyId = metadata?.findStringValueByKey("encryption_key_id")
    // A non-numeric spec makes toInt throw instead of counting as absent.
    val spec = (metadata?.entries?.firstOrNull { it.first == "encryption_spec" }?.second as? MetadataString)
        ?.value?.toInt()
    val iv = metadata?.findStringValueByKey("encryption_iv")
    if (keyBlock != null && keyId != null && spec != null && iv != null) {
      // Stores the key that comes along in the metadata
      saveKey(keyId, EncryptionKeyMetadata(keyBlock))
    }
    // If any one of id, spec or IV is missing, the content is treated as unencrypted; for example,
    // a file with encryption_key_id but no encryption_iv is returned as parsed.
    return if (keyId == null || spec == null || iv == null) {
      app.di.SuccessfulImport(
          keyId, parsed
      )
    } else {
      decryptWithKey(
          keyId = keyId, spec = spec, iv = iv, text = parsed.content
      )
    }
  }

  /** Decrypts the text with the stored key of the given id. */
  suspend fun decryptWithKey(
      keyId: String,
      spec: Int,
      iv: String,
      text: String,
  ): DecryptionResult {
    val keyObj = (loadKey(keyId) ?: error(message = "Cannot find key"))
    val keyBase64 = keyObj.key
    // A stored key entry without a key value yields FailedDecryption with the original inputs
    // instead of throwing.
    return keyBase64?.let {
      val decodedKey = keyBase64.b64Decoded()
      val decryptResult = cipher.decryptToString(
          text, decodedKey, spec, iv
      )
      val doc = parser.deserialize(decryptResult)
      app.di.SuccessfulImport(
          keyId, doc
      )
    } ?: app.di.FailedDecryption(
        keyId, spec, iv, text
    )
  }

  /** Save a key to the keystore. */
  suspend fun saveKey(keyId: String, metadata: EncryptionKeyMetadata) {
    mutex.withLock {
      val existing = keyStore.loadKey(keyId)
      // Only save if we don't already have the key
      if (existing == null) {
        val note = metadata.toNote(keyId)
        keyStore.saveKey(note)
      }
    }
  }
}
