package app.keystore

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.util.query as roomQuery
import androidx.sqlite.db.SupportSQLiteQuery
import app.data2.NotebookWriter
import app.entities.KeyEntity
import app.notes2.EncryptionKey
import java.security.NoSuchAlgorithmException
import javax.crypto.SecretKeyFactory
import time.Timestamp

object QueryUtil {

    /** Runs the query on the database; with maybeCopy a small result is first copied into memory. */
    @JvmStatic
    fun query(database: RoomDatabase, query: SupportSQLiteQuery, maybeCopy: Boolean): Cursor =
        roomQuery(database, query, maybeCopy, null)

    /** Whether this device has the key derivation the encryption keys need. */
    @JvmStatic
    val isEncryptionAvailable: Boolean
        get() = try {
            SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            true
        } catch (e: NoSuchAlgorithmException) {
            false
        }

    /** The key that this encryption_keys row holds. */
    @JvmStatic
    fun KeyEntity.toEncryptionKey(): EncryptionKey =
        EncryptionKey(id, Timestamp.fromEpochSeconds(created), key, cipherText, encryptionSpec, iv, salt, checksum)

    /** The encryption_keys row for this key. */
    @JvmStatic
    fun EncryptionKey.toEntity(): KeyEntity =
        KeyEntity(id, created.epochSeconds, key, cipherText, encryptionSpec, iv, salt, checksum)

    /** Stores a new key row; a row with the same id is replaced. */
    @JvmStatic
    fun NotebookWriter.insert(entity: KeyEntity) {
        database.openHelper.writableDatabase.execSQL(
            "INSERT OR REPLACE INTO encryption_keys (id, created, key, cipherText, encryptionSpec, iv, salt, checksum) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
            arrayOf<Any?>(entity.id, entity.created, entity.key, entity.cipherText, entity.encryptionSpec, entity.iv, entity.salt, entity.checksum)
        )
    }

    /** Writes the row with the entity's id. */
    @JvmStatic
    fun NotebookWriter.update(entity: KeyEntity) {
        database.openHelper.writableDatabase.execSQL(
            "UPDATE encryption_keys SET created = ?, key = ?, cipherText = ?, encryptionSpec = ?, iv = ?, salt = ?, checksum = ? WHERE id = ?",
            arrayOf<Any?>(entity.created, entity.key, entity.cipherText, entity.encryptionSpec, entity.iv, entity.salt, entity.checksum, entity.id)
        )
    }
}
