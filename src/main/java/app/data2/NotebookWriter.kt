package app.data2

import androidx.room.RoomDatabase
import app.entities.KeyEntity

/**
 * The DAO of the encryption_keys table; its queries run as tasks over [database].
 */
class NotebookWriter(@JvmField val database: RoomDatabase) {

    /** Stores a new key row; a row with the same id is replaced. */
    fun insert(entity: KeyEntity) {
        database.openHelper.writableDatabase.execSQL(
            "INSERT OR REPLACE INTO encryption_keys (id, created, key, cipherText, encryptionSpec, iv, salt, checksum) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
            arrayOf<Any?>(entity.id, entity.created, entity.key, entity.cipherText, entity.encryptionSpec, entity.iv, entity.salt, entity.checksum)
        )
    }

    /** Writes the row with the entity's id. */
    fun update(entity: KeyEntity) {
        database.openHelper.writableDatabase.execSQL(
            "UPDATE encryption_keys SET created = ?, key = ?, cipherText = ?, encryptionSpec = ?, iv = ?, salt = ?, checksum = ? WHERE id = ?",
            arrayOf<Any?>(entity.created, entity.key, entity.cipherText, entity.encryptionSpec, entity.iv, entity.salt, entity.checksum, entity.id)
        )
    }
}
