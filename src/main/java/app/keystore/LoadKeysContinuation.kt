package app.keystore

import android.database.Cursor
import android.os.CancellationSignal
import app.dao.QueryCallable
import app.entities.KeyEntity
import app.notes2.EncryptionKey
import i2.h_2
import i2.v_2

/**
 * Loads all stored keys, oldest first.
 *
 * @return The loaded keys
 */
internal suspend fun KeyRepository.loadAllKeys(): List<EncryptionKey> {
    val statement = v_2.a(0, "SELECT * FROM encryption_keys ORDER BY created ASC")
    val db = keyDao.db
    db.b()
    val cursor: Cursor = queryCursor(db, statement, false)
    val entities: ArrayList<KeyEntity>
    try {
        // Column positions are looked up once, and a missing column throws before any row is read.
        val idIndex = columnIndexOrThrow(cursor, "id")
        val createdIndex = columnIndexOrThrow(cursor, "created")
        val keyIndex = columnIndexOrThrow(cursor, "key")
        val cipherTextIndex = columnIndexOrThrow(cursor, "cipherText")
        val encryptionSpecIndex = columnIndexOrThrow(cursor, "encryptionSpec")
        val ivIndex = columnIndexOrThrow(cursor, "iv")
        val saltIndex = columnIndexOrThrow(cursor, "salt")
        val checksumIndex = columnIndexOrThrow(cursor, "checksum")
        // Sized to the row count so the list never grows while filling.
        entities = ArrayList(cursor.count)
        while (cursor.moveToNext()) {
            // Only the key column is read as nullable; every other column is read as if never
            // null.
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
        // The cursor and statement are released even when reading a row throws.
        cursor.close()
        statement.release()
    }
    // Each key runs its own count query, so N keys cost N extra queries.
    return entities.map { entity ->
        val countQuery = v_2.a(1, "SELECT COUNT(id) FROM notes WHERE encryptionKeyId = ?")
        countQuery.j(1, entity.id)
        // note count and default flag are computed but not used by the conversion
        val noteCount: Int = h_2.b(noteDao.db, CancellationSignal(), QueryCallable(noteDao, countQuery, 21))
        val isDefault = settings.defaultKeyId() == entity.id
        entity.toEncryptionKey()
    }
}
