package app.keystore;

import V4.y_2;

import android.database.Cursor;

import app.data2.NotebookWriter;
import app.entities.EncryptionKeyRow;

import i2.t_2;
import i2.v_2;

import app.common.u_2;

/**
 * Loads one encryption_keys row by id and converts it to a key. The result is null when no row
 * matches.
 */
public final class KeyByIdLoader extends C4.j_2 implements K4.e_2 {
    public final KeyRepository repository;
    public final String keyId;

    public KeyByIdLoader(KeyRepository keyRepository, String str, A4.d_2 continuation) {
        super(2, continuation);
        this.repository = keyRepository;
        this.keyId = str;
    }

    @Override
    public final A4.d_2 create(Object obj, A4.d_2 continuation) {
        return new KeyByIdLoader(this.repository, this.keyId, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((KeyByIdLoader) create((y_2) obj, (A4.d_2) obj2)).invokeSuspend(u_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object key;
        B4.a_2 coroutineSingletons = B4.a_2.COROUTINE_SUSPENDED;
        i0.f_2.K(obj);
        NotebookWriter keyDao = this.repository.keyDao;
        v_2 query = v_2.a(1, "SELECT * from encryption_keys WHERE id = ?");
        // Parameter indices start at 1, matching the single placeholder in the query.
        query.j(1, this.keyId);
        t_2 database = keyDao.database;
        database.b();
        Cursor cursor = QueryUtil.query(database, query, false);
        EncryptionKeyRow byId;
        try {
            // Indices are looked up by column name, so the column order of SELECT * does not
            // matter.
            int idColumn = CursorColumns.indexOrThrow(cursor, "id");
            int createdColumn = CursorColumns.indexOrThrow(cursor, "created");
            int keyColumn = CursorColumns.indexOrThrow(cursor, "key");
            int cipherTextColumn = CursorColumns.indexOrThrow(cursor, "cipherText");
            int encryptionSpecColumn = CursorColumns.indexOrThrow(cursor, "encryptionSpec");
            int ivColumn = CursorColumns.indexOrThrow(cursor, "iv");
            int saltColumn = CursorColumns.indexOrThrow(cursor, "salt");
            int checksumColumn = CursorColumns.indexOrThrow(cursor, "checksum");
            // Only the first row is read. Any further rows with the same id would be ignored.
            if (cursor.moveToFirst()) {
                String id = cursor.getString(idColumn);
                long created = cursor.getLong(createdColumn);
                // key may be NULL, as in the rows NullKeyCounter counts. The other columns are
                // read without a null check.
                String keyValue = cursor.isNull(keyColumn) ? null : cursor.getString(keyColumn);
                String cipherText = cursor.getString(cipherTextColumn);
                int encryptionSpec = cursor.getInt(encryptionSpecColumn);
                String iv = cursor.getString(ivColumn);
                String salt = cursor.getString(saltColumn);
                String checksum = cursor.getString(checksumColumn);
                byId = new EncryptionKeyRow(id, created, keyValue, cipherText, encryptionSpec, iv, salt, checksum);
            } else {
                byId = null;
            }
        } finally {
            cursor.close();
            query.release();
        }
        // Conversion runs after the cursor is closed. A missing row yields null instead of an
        // exception.
        if (byId != null) {
            key = QueryUtil.toEncryptionKey(byId);
        } else {
            key = null;
        }
        return key;
    }
}
