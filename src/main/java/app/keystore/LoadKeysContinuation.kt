/*
 * Reads every encryption_keys row, oldest first, through a hand-written Room query and cursor,
 * turns each row into a KeyEntity, then converts each entity to an EncryptionKey. The cursor is
 * closed and the statement released before any conversion starts. Each conversion also runs a
 * per-key note count query and reads a shared preference.
 */
package app.keystore

import app.keystore.QueryUtil.toEncryptionKey
import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import app.dao.QueryCallable
import app.entities.KeyEntity
import app.notes2.EncryptionKey

/**
 * Loads all stored keys, oldest first.
 *
 * @return The loaded keys
 */
internal suspend fun KeyRepository.loadAllKeys(): List<EncryptionKey> {
    val statement = RoomSQLiteQuery.acquire("SELECT * FROM encryption_keys ORDER BY created ASC", 0)
    val db = keyDao.database
    // Throws if called inside a suspending Room transaction, since the query below blocks the
    // calling thread.
    db.assertNotSuspendingTransaction()
    val cursor: Cursor = query(db, statement, false)
    val entities: ArrayList<KeyEntity>
    try {
        // Each lookup throws if the column is missing, and the finally block still frees the
        // cursor and statement.
        val idIndex = getColumnIndexOrThrow(cursor, "id")
        val createdIndex = getColumnIndexOrThrow(cursor, "created")
        val keyIndex = getColumnIndexOrThrow(cursor, "key")
        val cipherTextIndex = getColumnIndexOrThrow(cursor, "cipherText")
        val encryptionSpecIndex = getColumnIndexOrThrow(cursor, "encryptionSpec")
        val ivIndex = getColumnIndexOrThrow(cursor, "iv")
        val saltIndex = getColumnIndexOrThrow(cursor, "salt")
        val checksumIndex = getColumnIndexOrThrow(cursor, "checksum")
        entities = ArrayList(cursor.count)
        while (cursor.moveToNext()) {
            // Only the key column is checked for null, so an entity may carry a null key.
            entities.add(KeyEntity(
                cursor.getString(idIndex),
                cursor.getLong(createdIndex),
                if (cursor.isNull(keyIndex)) null else cursor.getString(keyIndex),
                cursor.getString(cipherTextIndex),
                cursor.getInt(encryptionSpecIndex),
                cursor.getString(ivIndex),
                cursor.getString(saltIndex),
                cursor.getString(checksumIndex)
            ))
        }
    } finally {
        cursor.close()
        statement.release()
    }
    return entities.map { entity ->
        val countQuery = RoomSQLiteQuery.acquire("SELECT COUNT(id) FROM notes WHERE encryptionKeyId = ?", 1)
        // Placeholders are 1-based, so index 1 is the single ? for encryptionKeyId.
        countQuery.bindString(1, entity.id)
        // note count and default flag are computed but not used by the conversion
        val noteCount: Int = CoroutinesRoom.execute(mapper.__db, false, CancellationSignal(), QueryCallable(mapper, countQuery, 21))
        val isDefault = logger.sharedPreferences.getString("syncEncryptionKeyId", null) == entity.id
        entity.toEncryptionKey()
    }
}
