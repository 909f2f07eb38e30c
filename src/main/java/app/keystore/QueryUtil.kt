@file:JvmName("QueryUtil")

package app.keystore

import app.entities.KeyEntity
import app.notes2.EncryptionKey
import time.Timestamp

/** The key that this encryption_keys row holds. */
fun KeyEntity.toEncryptionKey(): EncryptionKey =
    EncryptionKey(id, Timestamp.fromEpochSeconds(created), key, cipherText, encryptionSpec, iv, salt, checksum)

/** The encryption_keys row for this key. */
fun EncryptionKey.toEntity(): KeyEntity =
    KeyEntity(id, created.epochSeconds, key, cipherText, encryptionSpec, iv, salt, checksum)
