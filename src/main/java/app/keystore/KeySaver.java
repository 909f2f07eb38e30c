package app.keystore;

import V4.y_2;

import app.notes2.EncryptionKey;

import app.common.u_2;

/**
 * Stores one key through the repository's keyDao and completes with u_2.a instead of a result.
 */
public final class KeySaver extends C4.j_2 implements K4.e_2 {
    public final KeyRepository repository;
    public final EncryptionKey key;

    public KeySaver(KeyRepository keyRepository, EncryptionKey encryptionKey, A4.d_2 continuation) {
        super(2, continuation);
        this.repository = keyRepository;
        this.key = encryptionKey;
    }

    @Override
    public final A4.d_2 create(Object obj, A4.d_2 continuation) {
        return new KeySaver(this.repository, this.key, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((KeySaver) create((y_2) obj, (A4.d_2) obj2)).invokeSuspend(u_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        B4.a_2 coroutineSingletons = B4.a_2.COROUTINE_SUSPENDED;
        i0.f_2.K(obj);
        // The key is converted to its row form before the insert.
        this.repository.keyDao.insert(QueryUtil.toEntity(this.key));
        return u_2.a;
    }
}
