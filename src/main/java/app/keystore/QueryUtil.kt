@file:JvmName("QueryUtil")

package app.keystore

import app.data2.NotebookWriter
import app.entities.KeyEntity
import app.notes2.EncryptionKey
import time.Timestamp

/** The key that this encryption_keys row holds. */
fun KeyEntity.toEncryptionKey(): EncryptionKey =
    EncryptionKey(id, Timestamp.fromEpochSeconds(created), key, cipherText, encryptionSpec, iv, salt, checksum)

/** The encryption_keys row for this key. */
fun EncryptionKey.toEntity(): KeyEntity =
    KeyEntity(id, created.epochSeconds, key, cipherText, encryptionSpec, iv, salt, checksum)

/** Stores a new key row; a row with the same id is replaced. */
fun NotebookWriter.insert(entity: KeyEntity) {
    database.openHelper.writableDatabase.execSQL(
        "INSERT OR REPLACE INTO encryption_keys (id, created, key, cipherText, encryptionSpec, iv, salt, checksum) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
        arrayOf<Any?>(entity.id, entity.created, entity.key, entity.cipherText, entity.encryptionSpec, entity.iv, entity.salt, entity.checksum)
    )
}

/** Writes the row with the entity's id. */
fun NotebookWriter.update(entity: KeyEntity) {
    database.openHelper.writableDatabase.execSQL(
        "UPDATE encryption_keys SET created = ?, key = ?, cipherText = ?, encryptionSpec = ?, iv = ?, salt = ?, checksum = ? WHERE id = ?",
        arrayOf<Any?>(entity.created, entity.key, entity.cipherText, entity.encryptionSpec, entity.iv, entity.salt, entity.checksum, entity.id)
    )
}
