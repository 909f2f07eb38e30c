/*
 * Coroutine body that writes one EncryptionKey into storage. invokeSuspend converts the key with
 * QueryUtil.toEntity, then passes the entity and the repository's keyDao to QueryUtil.insert.
 * create binds repository and key to a fresh instance for each continuation, and invoke runs that
 * instance at once.
 */
package app.keystore;

import app.notes2.EncryptionKey;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Stores one key through the repository's keyDao and completes with Unit instead of a result.
 */
public final class KeySaver extends SuspendLambda implements Function2<Object, Object, Object> {
    public final KeyRepository repository;
    public final EncryptionKey key;

    public KeySaver(KeyRepository keyRepository, EncryptionKey encryptionKey, Continuation continuation) {
        super(2, continuation);
        this.repository = keyRepository;
        this.key = encryptionKey;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new KeySaver(this.repository, this.key, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((KeySaver) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume is rethrown here, before anything is converted or written.
        ResultKt.throwOnFailure(obj);
        // Conversion runs before insert is called, so an exception from toEntity means insert is
        // never reached.
        QueryUtil.insert(this.repository.keyDao, QueryUtil.toEntity(this.key));
        return Unit.INSTANCE;
    }
}
