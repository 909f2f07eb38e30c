/*
 * Counts the encryption_keys rows whose key column is NULL and completes with the number boxed as
 * an Integer. Each invoke builds a fresh instance for its continuation through create and runs the
 * query synchronously on the caller's thread. EncryptedKeyCounter counts the complementary rows
 * whose key is not NULL.
 */
package app.keystore;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import app.data2.NotebookWriter;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class NullKeyCounter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final KeyRepository repository;

    public NullKeyCounter(KeyRepository keyRepository, Continuation continuation) {
        super(2, continuation);
        this.repository = keyRepository;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new NullKeyCounter(this.repository, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((NullKeyCounter) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        NotebookWriter keyDao = this.repository.keyDao;
        // IS NULL is required here because = NULL never evaluates true in SQL; COUNT(id) skips any
        // row whose id is NULL.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(id) FROM encryption_keys WHERE `key` is NULL", 0);
        RoomDatabase database = keyDao.database;
        database.assertNotSuspendingTransaction();
        Cursor cursor = QueryUtil.query(database, query, false);
        int count;
        try {
            // The aggregate yields a single row even for an empty table, which gives 0 there.
            count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            // Released in finally so a read error leaks neither the cursor nor the pooled query
            // object.
            cursor.close();
            query.release();
        }
        return Integer.valueOf(count);
    }
}
