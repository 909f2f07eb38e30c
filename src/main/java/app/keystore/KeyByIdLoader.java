/*
 * Loads one encryption key row by id and converts it to an EncryptionKey; KeyRepository.loadKey
 * runs it on the IO dispatcher. create copies repository and keyId onto a new instance for the
 * supplied continuation. invokeSuspend binds keyId and runs a blocking Room query. It then maps
 * the first row column by column into a KeyEntity and hands that to QueryUtil.toEncryptionKey. An
 * id with no row yields null rather than an exception.
 */
package app.keystore;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import app.data2.NotebookWriter;
import app.entities.KeyEntity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class KeyByIdLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final KeyRepository repository;
    /**
     * Bound to the single ? placeholder, so rows are matched by exact equality on the id column.
     */
    public final String keyId;

    public KeyByIdLoader(KeyRepository keyRepository, String str, Continuation continuation) {
        super(2, continuation);
        this.repository = keyRepository;
        this.keyId = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new KeyByIdLoader(this.repository, this.keyId, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((KeyByIdLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object key;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        NotebookWriter keyDao = this.repository.keyDao;
        // The 1 sizes the pooled query's argument slots for the one placeholder bound on the next
        // line.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from encryption_keys WHERE id = ?", 1);
        // Binding indices are 1-based, so 1 targets the first and only placeholder.
        query.bindString(1, this.keyId);
        RoomDatabase database = keyDao.database;
        database.assertNotSuspendingTransaction();
        Cursor cursor = QueryUtil.query(database, query, false);
        KeyEntity byId;
        try {
            // Indices are looked up by name, so column order in the table does not matter;
            // getColumnIndexOrThrow throws if any of these columns is absent.
            int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int createdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "created");
            int keyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "key");
            int cipherTextColumn = CursorUtil.getColumnIndexOrThrow(cursor, "cipherText");
            int encryptionSpecColumn = CursorUtil.getColumnIndexOrThrow(cursor, "encryptionSpec");
            int ivColumn = CursorUtil.getColumnIndexOrThrow(cursor, "iv");
            int saltColumn = CursorUtil.getColumnIndexOrThrow(cursor, "salt");
            int checksumColumn = CursorUtil.getColumnIndexOrThrow(cursor, "checksum");
            // Only the first row is read; any further rows with the same id are ignored.
            if (cursor.moveToFirst()) {
                String id = cursor.getString(idColumn);
                long created = cursor.getLong(createdColumn);
                // key is the only column read with an isNull check, so a NULL key reaches the
                // entity as null; the two counters in this package split rows on this same column.
                String keyValue = cursor.isNull(keyColumn) ? null : cursor.getString(keyColumn);
                String cipherText = cursor.getString(cipherTextColumn);
                int encryptionSpec = cursor.getInt(encryptionSpecColumn);
                String iv = cursor.getString(ivColumn);
                String salt = cursor.getString(saltColumn);
                String checksum = cursor.getString(checksumColumn);
                // Argument order follows the column reads above: id, created, key, cipherText,
                // encryptionSpec, iv, salt, checksum.
                byId = new KeyEntity(id, created, keyValue, cipherText, encryptionSpec, iv, salt, checksum);
            } else {
                byId = null;
            }
        } finally {
            // The cursor is closed and the pooled query released before conversion, so the mapping
            // below works on the entity alone.
            cursor.close();
            query.release();
        }
        // With no matching row, null is returned without calling toEncryptionKey.
        if (byId != null) {
            key = QueryUtil.toEncryptionKey(byId);
        } else {
            key = null;
        }
        return key;
    }
}
