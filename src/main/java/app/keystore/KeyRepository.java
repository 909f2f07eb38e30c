/*
 * Holds the key DAO and related helpers and exposes key lookup as a suspending call. loadKey hands
 * the work to KeyByIdLoader on the IO dispatcher. The loader, the counters and the saver in this
 * package all read keyDao directly from the instance.
 */
package app.keystore;

import preferences.BackupSettings;
import app.crypto.CryptoEngine;
import app.crypto.CryptoHelper;
import app.data2.NoteDao;
import app.data2.NotebookWriter;
import app.keys.EncryptionKeySource;
import app.notes2.EncryptionKey;
import app.notes.events.NoteListeners;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

public final class KeyRepository implements EncryptionKeySource {
    public final NoteListeners database;
    public final NotebookWriter keyDao;
    public final CryptoHelper scope;
    public final NoteDao mapper;

    public final CryptoEngine dispatcher;
    public final BackupSettings logger;

    public KeyRepository(NoteListeners noteListeners, NotebookWriter notebookWriter, CryptoHelper cryptoHelper, NoteDao noteDao, CryptoEngine cryptoEngine, BackupSettings backupSettings) {
        this.database = noteListeners;
        this.keyDao = notebookWriter;
        this.scope = cryptoHelper;
        this.mapper = noteDao;
        this.dispatcher = cryptoEngine;
        this.logger = backupSettings;
    }

    /**
     * Suspends until KeyByIdLoader finishes on Dispatchers.IO, which keeps the blocking Room query
     * off the caller's thread, and completes with the key or null. The null continuation only
     * seeds a template; withContext builds the running instance through create with its own
     * continuation.
     */
    public final Object loadKey(String keyId, Continuation<? super EncryptionKey> continuation) {
        return BuildersKt.withContext(Dispatchers.getIO(), new KeyByIdLoader(this, keyId, null), continuation);
    }

}
