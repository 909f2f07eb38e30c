package app.keystore;

import V4.y_2;

import android.database.Cursor;

import app.data2.NotebookWriter;

import i2.t_2;
import i2.v_2;

import app.common.u_2;

/**
 * Counts encryption_keys rows whose key is not NULL, which is the complement of NullKeyCounter.
 */
public final class EncryptedKeyCounter extends C4.j_2 implements K4.e_2 {
    public final KeyRepository repository;

    public EncryptedKeyCounter(KeyRepository keyRepository, A4.d_2 continuation) {
        super(2, continuation);
        this.repository = keyRepository;
    }

    @Override
    public final A4.d_2 create(Object obj, A4.d_2 continuation) {
        return new EncryptedKeyCounter(this.repository, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((EncryptedKeyCounter) create((y_2) obj, (A4.d_2) obj2)).invokeSuspend(u_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        B4.a_2 coroutineSingletons = B4.a_2.COROUTINE_SUSPENDED;
        i0.f_2.K(obj);
        NotebookWriter keyDao = this.repository.keyDao;
        v_2 query = v_2.a(0, "SELECT COUNT(id) FROM encryption_keys WHERE `key` is not NULL");
        t_2 database = keyDao.database;
        database.b();
        Cursor cursor = QueryUtil.query(database, query, false);
        int count;
        try {
            // COUNT yields one row; zero is returned only if the cursor comes back empty.
            count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            // The cursor is closed and the query released even when reading throws.
            cursor.close();
            query.release();
        }
        return Integer.valueOf(count);
    }
}
