package app.keystore;

import V4.B_2;

import app.backup.BackupSettings;
import app.crypto.CryptoEngine;
import app.crypto.CryptoHelper;
import app.data2.NoteDao;
import app.data2.NotebookWriter;
import app.keys.EncryptionKeySource;
import app.notes.events.NoteListeners;

/**
 * Reads keys through keyDao. The other collaborators are held for other callers.
 */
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
     * Resolves to the converted key, or to null when no row has this id. The query itself runs in
     * KeyByIdLoader.
     */
    public final Object loadKey(String keyId, A4.d_2 continuation) {
        return B_2.G(V7.b_2.d, new KeyByIdLoader(this, keyId, null), continuation);
    }

}
