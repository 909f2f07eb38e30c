/*
 * Runs one bound Room statement and turns its cursor into typed results, using the row mapping
 * that an integer kind chosen at construction selects. call() switches on queryKind and picks one
 * of three result shapes: a list of entities built from every row, one entity or null built from
 * the first row, or an Integer read from column 0 of the first row, which is 0 when there is no
 * row. Every path gets the database from the dao field, runs the stored statement through
 * DBUtil.query, and closes the cursor and releases the statement in a finally block. Some mappings
 * find columns by name and others by fixed position, so the statement's select list must suit the
 * mapping its kind reaches. The statement is released at the end of every run, so a second call()
 * on the same instance would run a statement that has already been released.
 */
package app.data2;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import model.NoteEntity;
import model.NotePreviewEntity;
import model.ReminderEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

// Runs the note query selected by queryKind and maps the cursor rows to entities.
public final class NoteQuery implements Callable {

    /**
     * Chooses the branch in call(). Values 0 to 23 have their own cases, and several of them share
     * a mapper: 0 and 7, 1 and 8, 3 and 9, 4 and 10, and 5 and 22. Any other value, including a
     * negative one, goes to the default branch and its positional 17-column mapping.
     */
    public final int queryKind;
    /**
     * Only the dao's __db field is read in this class. Every branch passes that RoomDatabase to
     * DBUtil.query, so the dao must already hold its database when call() runs.
     */
    public final NoteDao dao;
    /**
     * Holds the statement with its arguments already bound. Each branch runs it once and calls
     * release() on it in a finally block, so this object ends the statement's life; whoever built
     * it should not use it after call().
     */
    public final RoomSQLiteQuery query;
    /**
     * Stores the three values without checking them. A null dao or query fails only later, when
     * call() dereferences it, and an unknown queryKind is not rejected here but reaches the
     * default branch.
     */
    public NoteQuery(NoteDao dao, RoomSQLiteQuery query, int queryKind) {
        this.queryKind = queryKind;
        this.dao = dao;
        this.query = query;
    }

    /**
     * This maps every row into a full NoteEntity, looking up all 27 columns by name rather than
     * position. The statement's column order therefore does not matter, but the names given to
     * getColumnIndexOrThrow have to match the names the statement returns.
     */
    private Object queryNotes() {
                // The database is read from the dao when call() runs, not cached at construction.
                // Every mapper in the class begins with the same three steps: read __db, take the
                // bound statement from query, and open a cursor on it.
                RoomDatabase __db = this.dao.__db;
                // _statement is the same object the query field points to, not a copy, so the
                // release in the finally block also leaves the field pointing at a released
                // statement.
                RoomSQLiteQuery _statement = this.query;
                // The statement runs here, before the try block opens. If DBUtil.query itself
                // throws, there is no cursor to close and the finally block with its release() is
                // never reached.
                Cursor _cursor = DBUtil.query(__db, _statement, false);
                // Everything after the query, the column lookups included, sits inside try. A
                // failure at any point, such as an absent column name or a conversion error, still
                // reaches the close and release in finally.
                try {
                    // Each name is resolved to an index once, before the loop, so the per-row
                    // reads below are plain index accesses. If a name is absent from the result,
                    // getColumnIndexOrThrow throws and no row is mapped.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
                    int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
                    int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
                    int _cursorIndexOfTrashed = CursorUtil.getColumnIndexOrThrow(_cursor, "trashed");
                    int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
                    int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
                    int _cursorIndexOfExternalRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "externalRevision");
                    int _cursorIndexOfExternalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "externalPath");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfTitleNormalized = CursorUtil.getColumnIndexOrThrow(_cursor, "titleNormalized");
                    int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    int _cursorIndexOfTextNormalized = CursorUtil.getColumnIndexOrThrow(_cursor, "textNormalized");
                    int _cursorIndexOfTextBeforeEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "textBeforeEdit");
                    int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
                    int _cursorIndexOfNotebookId = CursorUtil.getColumnIndexOrThrow(_cursor, "notebookId");
                    int _cursorIndexOfHasWarning = CursorUtil.getColumnIndexOrThrow(_cursor, "hasWarning");
                    int _cursorIndexOfPendingDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingDownload");
                    int _cursorIndexOfTemporaryNote = CursorUtil.getColumnIndexOrThrow(_cursor, "temporaryNote");
                    int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    // The four encryption columns (key id, spec, iv and cipher text) are each read
                    // with an isNull check below, so a row with no stored encryption data produces
                    // four nulls in the entity.
                    int _cursorIndexOfEncryptionKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionKeyId");
                    int _cursorIndexOfEncryptionSpec = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionSpec");
                    int _cursorIndexOfEncryptionIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionIv");
                    int _cursorIndexOfCipherText = CursorUtil.getColumnIndexOrThrow(_cursor, "cipherText");
                    // syncConflictId and otherSyncIssue are looked up like the other columns, but
                    // NoteEntity does not receive them directly. They only feed the ReminderEntity
                    // built at the end of each row.
                    int _cursorIndexOfSyncConflictId = CursorUtil.getColumnIndexOrThrow(_cursor, "syncConflictId");
                    int _cursorIndexOfOtherSyncIssue = CursorUtil.getColumnIndexOrThrow(_cursor, "otherSyncIssue");
                    // The list is presized to the cursor's row count, so 3 matching rows give
                    // capacity 3. A statement that matches nothing returns an empty list, not
                    // null.
                    ArrayList _result = new ArrayList(_cursor.getCount());
                    // A fresh cursor sits before row 0, so the first moveToNext lands on the first
                    // row. The loop stops when moveToNext returns false after the last row, which
                    // means each row is visited exactly once, in cursor order.
                    while (_cursor.moveToNext()) {
                        NoteEntity _item;
                        // id is read as a primitive long with no isNull check, so the mapping
                        // treats it as a column that always has a value.
                        final long id = _cursor.getLong(_cursorIndexOfId);
                        final String remoteId;
                        // The isNull check turns SQL NULL into Java null without relying on how
                        // the cursor converts NULL for getString. An empty string stored in the
                        // column stays an empty string; only NULL becomes null.
                        if (_cursor.isNull(_cursorIndexOfRemoteId)) {
                            remoteId = null;
                        } else {
                            remoteId = _cursor.getString(_cursorIndexOfRemoteId);
                        }
                        // created and updated are plain longs with no NULL check and no
                        // conversion. They reach NoteEntity in whatever unit the table stores
                        // them.
                        final long created = _cursor.getLong(_cursorIndexOfCreated);
                        final long updated = _cursor.getLong(_cursorIndexOfUpdated);
                        // SQLite has no boolean type, so each flag arrives as an integer and any
                        // nonzero value counts as true. A stored 1 or 2 gives true and a 0 gives
                        // false.
                        final boolean synced = _cursor.getInt(_cursorIndexOfSynced) != 0;
                        final boolean trashed = _cursor.getInt(_cursorIndexOfTrashed) != 0;
                        final boolean deleted = _cursor.getInt(_cursorIndexOfDeleted) != 0;
                        final String externalId;
                        if (_cursor.isNull(_cursorIndexOfExternalId)) {
                            externalId = null;
                        } else {
                            externalId = _cursor.getString(_cursorIndexOfExternalId);
                        }
                        final String externalRevision;
                        if (_cursor.isNull(_cursorIndexOfExternalRevision)) {
                            externalRevision = null;
                        } else {
                            externalRevision = _cursor.getString(_cursorIndexOfExternalRevision);
                        }
                        final String externalPath;
                        if (_cursor.isNull(_cursorIndexOfExternalPath)) {
                            externalPath = null;
                        } else {
                            externalPath = _cursor.getString(_cursorIndexOfExternalPath);
                        }
                        final String title;
                        // title is the only text column in this mapping that is read without an
                        // isNull check. A NULL title therefore reaches NoteEntity as whatever
                        // getString returns for NULL on this cursor.
                        title = _cursor.getString(_cursorIndexOfTitle);
                        final String titleNormalized;
                        if (_cursor.isNull(_cursorIndexOfTitleNormalized)) {
                            titleNormalized = null;
                        } else {
                            titleNormalized = _cursor.getString(_cursorIndexOfTitleNormalized);
                        }
                        final String text;
                        if (_cursor.isNull(_cursorIndexOfText)) {
                            text = null;
                        } else {
                            text = _cursor.getString(_cursorIndexOfText);
                        }
                        final String textNormalized;
                        if (_cursor.isNull(_cursorIndexOfTextNormalized)) {
                            textNormalized = null;
                        } else {
                            textNormalized = _cursor.getString(_cursorIndexOfTextNormalized);
                        }
                        final String textBeforeEdit;
                        if (_cursor.isNull(_cursorIndexOfTextBeforeEdit)) {
                            textBeforeEdit = null;
                        } else {
                            textBeforeEdit = _cursor.getString(_cursorIndexOfTextBeforeEdit);
                        }
                        final boolean isLocked;
                        isLocked = _cursor.getInt(_cursorIndexOfIsLocked) != 0;
                        final long notebookId;
                        // notebookId is a primitive long read without an isNull check, so this
                        // mapping cannot tell a NULL notebook column apart from whatever value
                        // getLong returns for it.
                        notebookId = _cursor.getLong(_cursorIndexOfNotebookId);
                        final boolean hasWarning;
                        hasWarning = _cursor.getInt(_cursorIndexOfHasWarning) != 0;
                        final boolean pendingDownload;
                        pendingDownload = _cursor.getInt(_cursorIndexOfPendingDownload) != 0;
                        final boolean temporaryNote;
                        temporaryNote = _cursor.getInt(_cursorIndexOfTemporaryNote) != 0;
                        final String color;
                        if (_cursor.isNull(_cursorIndexOfColor)) {
                            color = null;
                        } else {
                            color = _cursor.getString(_cursorIndexOfColor);
                        }
                        final String encryptionKeyId;
                        if (_cursor.isNull(_cursorIndexOfEncryptionKeyId)) {
                            encryptionKeyId = null;
                        } else {
                            encryptionKeyId = _cursor.getString(_cursorIndexOfEncryptionKeyId);
                        }
                        // encryptionSpec is a boxed Integer so that NULL can stay null. Reading it
                        // with getInt alone would make a row with no spec look the same as a row
                        // that stores 0.
                        final Integer encryptionSpec;
                        if (_cursor.isNull(_cursorIndexOfEncryptionSpec)) {
                            encryptionSpec = null;
                        } else {
                            encryptionSpec = _cursor.getInt(_cursorIndexOfEncryptionSpec);
                        }
                        final String encryptionIv;
                        if (_cursor.isNull(_cursorIndexOfEncryptionIv)) {
                            encryptionIv = null;
                        } else {
                            encryptionIv = _cursor.getString(_cursorIndexOfEncryptionIv);
                        }
                        final String cipherText;
                        if (_cursor.isNull(_cursorIndexOfCipherText)) {
                            cipherText = null;
                        } else {
                            cipherText = _cursor.getString(_cursorIndexOfCipherText);
                        }
                        final ReminderEntity _tmpReminderEntity;
                        // A ReminderEntity is built when at least one of the two sync columns is
                        // non-NULL, and the field is null only when both are NULL. Once inside,
                        // both columns are read even if one of them is NULL. For example,
                        // syncConflictId NULL with otherSyncIssue 1 gives a flag of true and, for
                        // the id, whatever getLong returns for NULL.
                        if ((!_cursor.isNull(_cursorIndexOfSyncConflictId) || !_cursor.isNull(_cursorIndexOfOtherSyncIssue))) {
                            final long _tmpSyncConflictId;
                            _tmpSyncConflictId = _cursor.getLong(_cursorIndexOfSyncConflictId);
                            final boolean _tmpOtherSyncIssue;
                            final int _tmp;
                            // The flag follows the same rule as the other integer flags: 0 gives
                            // false and any other value gives true.
                            _tmp = _cursor.getInt(_cursorIndexOfOtherSyncIssue);
                            _tmpOtherSyncIssue = _tmp != 0;
                            _tmpReminderEntity = new ReminderEntity(_tmpSyncConflictId, _tmpOtherSyncIssue);
                        } else {
                            _tmpReminderEntity = null;
                        }
                        // The constructor takes 26 arguments in an order that does not follow the
                        // index lookups above. The ReminderEntity built from the last two columns
                        // is passed 19th, between hasWarning and pendingDownload. Adding a column
                        // means changing both the lookup list and this argument list.
                        _item = new NoteEntity(id,remoteId,created,updated,synced,trashed,deleted,externalId,externalRevision,externalPath,title,titleNormalized,text,textNormalized,textBeforeEdit,isLocked,notebookId,hasWarning,_tmpReminderEntity,pendingDownload,temporaryNote,color,encryptionKeyId,encryptionSpec,encryptionIv,cipherText);
                        // Entities are appended in cursor order, so the list keeps whatever
                        // ordering the statement's SQL imposes.
                        _result.add(_item);
                    }
                    // The list is returned as a raw ArrayList typed Object, which callers must
                    // cast. Although the return sits inside try, the finally block still closes
                    // the cursor and releases the statement before control leaves the method.
                    return _result;
                } finally {
                    // Closing the cursor frees its resources on every exit path, both a normal
                    // return and an exception thrown while mapping.
                    _cursor.close();
                    // release() returns the RoomSQLiteQuery to Room's shared pool. From here on,
                    // neither this class nor the caller can rely on the statement's bound
                    // arguments.
                    _statement.release();
                }
    }

    /**
     * Maps every row to a full NoteEntity by column name, exactly as queryNotes does, and serves
     * kinds 1 and 8. Which rows come back depends only on the statement the caller bound into
     * query, so its select list must still supply all 27 names.
     */
    private Object queryNotesAssigned() {
                RoomDatabase __db = this.dao.__db;
                RoomSQLiteQuery _statement = this.query;
                // The cursor is opened before try, as in every mapper here, so a failure inside
                // DBUtil.query skips the finally block below.
                Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    // As in queryNotes, all 27 names are resolved before any row is read. A
                    // renamed column in the select list makes getColumnIndexOrThrow throw here
                    // instead of producing wrong data.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
                    int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
                    int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
                    int _cursorIndexOfTrashed = CursorUtil.getColumnIndexOrThrow(_cursor, "trashed");
                    int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
                    int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
                    int _cursorIndexOfExternalRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "externalRevision");
                    int _cursorIndexOfExternalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "externalPath");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfTitleNormalized = CursorUtil.getColumnIndexOrThrow(_cursor, "titleNormalized");
                    int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    int _cursorIndexOfTextNormalized = CursorUtil.getColumnIndexOrThrow(_cursor, "textNormalized");
                    int _cursorIndexOfTextBeforeEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "textBeforeEdit");
                    int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
                    int _cursorIndexOfNotebookId = CursorUtil.getColumnIndexOrThrow(_cursor, "notebookId");
                    int _cursorIndexOfHasWarning = CursorUtil.getColumnIndexOrThrow(_cursor, "hasWarning");
                    int _cursorIndexOfPendingDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingDownload");
                    int _cursorIndexOfTemporaryNote = CursorUtil.getColumnIndexOrThrow(_cursor, "temporaryNote");
                    int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    int _cursorIndexOfEncryptionKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionKeyId");
                    int _cursorIndexOfEncryptionSpec = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionSpec");
                    int _cursorIndexOfEncryptionIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionIv");
                    int _cursorIndexOfCipherText = CursorUtil.getColumnIndexOrThrow(_cursor, "cipherText");
                    // The two sync columns are resolved by name like the rest, but they are
                    // combined into a single ReminderEntity further down rather than passed to
                    // NoteEntity one by one.
                    int _cursorIndexOfSyncConflictId = CursorUtil.getColumnIndexOrThrow(_cursor, "syncConflictId");
                    int _cursorIndexOfOtherSyncIssue = CursorUtil.getColumnIndexOrThrow(_cursor, "otherSyncIssue");
                    // The capacity comes from getCount, so an empty cursor gives an empty list and
                    // the caller never receives null from this kind.
                    ArrayList _result = new ArrayList(_cursor.getCount());
                    // One NoteEntity is produced per row, in cursor order, until moveToNext
                    // returns false.
                    while (_cursor.moveToNext()) {
                        NoteEntity _item;
                        final long id = _cursor.getLong(_cursorIndexOfId);
                        final String remoteId;
                        // remoteId is nullable in this mapping: NULL gives null, and any stored
                        // string, an empty one included, passes through unchanged.
                        if (_cursor.isNull(_cursorIndexOfRemoteId)) {
                            remoteId = null;
                        } else {
                            remoteId = _cursor.getString(_cursorIndexOfRemoteId);
                        }
                        final long created = _cursor.getLong(_cursorIndexOfCreated);
                        final long updated = _cursor.getLong(_cursorIndexOfUpdated);
                        // The synced, trashed and deleted flags each become true for any nonzero
                        // integer. A row storing 0, 1 and 0 gives false, true and false.
                        final boolean synced = _cursor.getInt(_cursorIndexOfSynced) != 0;
                        final boolean trashed = _cursor.getInt(_cursorIndexOfTrashed) != 0;
                        final boolean deleted = _cursor.getInt(_cursorIndexOfDeleted) != 0;
                        final String externalId;
                        if (_cursor.isNull(_cursorIndexOfExternalId)) {
                            externalId = null;
                        } else {
                            externalId = _cursor.getString(_cursorIndexOfExternalId);
                        }
                        final String externalRevision;
                        if (_cursor.isNull(_cursorIndexOfExternalRevision)) {
                            externalRevision = null;
                        } else {
                            externalRevision = _cursor.getString(_cursorIndexOfExternalRevision);
                        }
                        final String externalPath;
                        if (_cursor.isNull(_cursorIndexOfExternalPath)) {
                            externalPath = null;
                        } else {
                            externalPath = _cursor.getString(_cursorIndexOfExternalPath);
                        }
                        final String title;
                        // As in queryNotes, title skips the isNull check that the other text
                        // columns get, so a NULL title is whatever getString returns for NULL.
                        title = _cursor.getString(_cursorIndexOfTitle);
                        final String titleNormalized;
                        if (_cursor.isNull(_cursorIndexOfTitleNormalized)) {
                            titleNormalized = null;
                        } else {
                            titleNormalized = _cursor.getString(_cursorIndexOfTitleNormalized);
                        }
                        final String text;
                        if (_cursor.isNull(_cursorIndexOfText)) {
                            text = null;
                        } else {
                            text = _cursor.getString(_cursorIndexOfText);
                        }
                        final String textNormalized;
                        if (_cursor.isNull(_cursorIndexOfTextNormalized)) {
                            textNormalized = null;
                        } else {
                            textNormalized = _cursor.getString(_cursorIndexOfTextNormalized);
                        }
                        final String textBeforeEdit;
                        if (_cursor.isNull(_cursorIndexOfTextBeforeEdit)) {
                            textBeforeEdit = null;
                        } else {
                            textBeforeEdit = _cursor.getString(_cursorIndexOfTextBeforeEdit);
                        }
                        final boolean isLocked;
                        isLocked = _cursor.getInt(_cursorIndexOfIsLocked) != 0;
                        final long notebookId;
                        // notebookId is read as a primitive long with no NULL check, like id,
                        // created and updated.
                        notebookId = _cursor.getLong(_cursorIndexOfNotebookId);
                        final boolean hasWarning;
                        hasWarning = _cursor.getInt(_cursorIndexOfHasWarning) != 0;
                        final boolean pendingDownload;
                        pendingDownload = _cursor.getInt(_cursorIndexOfPendingDownload) != 0;
                        final boolean temporaryNote;
                        temporaryNote = _cursor.getInt(_cursorIndexOfTemporaryNote) != 0;
                        final String color;
                        if (_cursor.isNull(_cursorIndexOfColor)) {
                            color = null;
                        } else {
                            color = _cursor.getString(_cursorIndexOfColor);
                        }
                        final String encryptionKeyId;
                        if (_cursor.isNull(_cursorIndexOfEncryptionKeyId)) {
                            encryptionKeyId = null;
                        } else {
                            encryptionKeyId = _cursor.getString(_cursorIndexOfEncryptionKeyId);
                        }
                        // The boxed Integer keeps a NULL encryptionSpec distinct from a stored 0.
                        final Integer encryptionSpec;
                        if (_cursor.isNull(_cursorIndexOfEncryptionSpec)) {
                            encryptionSpec = null;
                        } else {
                            encryptionSpec = _cursor.getInt(_cursorIndexOfEncryptionSpec);
                        }
                        final String encryptionIv;
                        if (_cursor.isNull(_cursorIndexOfEncryptionIv)) {
                            encryptionIv = null;
                        } else {
                            encryptionIv = _cursor.getString(_cursorIndexOfEncryptionIv);
                        }
                        final String cipherText;
                        if (_cursor.isNull(_cursorIndexOfCipherText)) {
                            cipherText = null;
                        } else {
                            cipherText = _cursor.getString(_cursorIndexOfCipherText);
                        }
                        final ReminderEntity _tmpReminderEntity;
                        // The nested entity is null only when both sync columns are NULL. If
                        // either one has a value, both are read and the entity is built.
                        if ((!_cursor.isNull(_cursorIndexOfSyncConflictId) || !_cursor.isNull(_cursorIndexOfOtherSyncIssue))) {
                            final long _tmpSyncConflictId;
                            _tmpSyncConflictId = _cursor.getLong(_cursorIndexOfSyncConflictId);
                            final boolean _tmpOtherSyncIssue;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfOtherSyncIssue);
                            _tmpOtherSyncIssue = _tmp != 0;
                            _tmpReminderEntity = new ReminderEntity(_tmpSyncConflictId, _tmpOtherSyncIssue);
                        } else {
                            _tmpReminderEntity = null;
                        }
                        // The argument order matches queryNotes, with the ReminderEntity in 19th
                        // place. Every full-entity mapper in this class depends on that
                        // constructor order.
                        _item = new NoteEntity(id,remoteId,created,updated,synced,trashed,deleted,externalId,externalRevision,externalPath,title,titleNormalized,text,textNormalized,textBeforeEdit,isLocked,notebookId,hasWarning,_tmpReminderEntity,pendingDownload,temporaryNote,color,encryptionKeyId,encryptionSpec,encryptionIv,cipherText);
                        _result.add(_item);
                    }
                    // The list goes back typed as Object; callers of kinds 1 and 8 must cast it to
                    // a list of NoteEntity.
                    return _result;
                } finally {
                    _cursor.close();
                    // After release() the statement is back in Room's pool, so this instance
                    // cannot rerun it.
                    _statement.release();
                }
    }

    /**
     * Maps every row to a full NoteEntity by column name, with the same field handling as
     * queryNotes, and serves kinds 3 and 9. The rows it returns are decided only by the statement
     * bound into query.
     */
    private Object queryNotesTemp() {
                RoomDatabase __db = this.dao.__db;
                RoomSQLiteQuery _statement = this.query;
                // The query runs as soon as the mapper starts. The cursor comes back positioned
                // before the first row and is walked once below.
                Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    // The lookups happen once, before the loop, and the try around them means the
                    // finally block still releases the statement if a name is absent.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
                    int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
                    int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
                    int _cursorIndexOfTrashed = CursorUtil.getColumnIndexOrThrow(_cursor, "trashed");
                    int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
                    int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
                    int _cursorIndexOfExternalRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "externalRevision");
                    int _cursorIndexOfExternalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "externalPath");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfTitleNormalized = CursorUtil.getColumnIndexOrThrow(_cursor, "titleNormalized");
                    int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    int _cursorIndexOfTextNormalized = CursorUtil.getColumnIndexOrThrow(_cursor, "textNormalized");
                    int _cursorIndexOfTextBeforeEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "textBeforeEdit");
                    int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
                    int _cursorIndexOfNotebookId = CursorUtil.getColumnIndexOrThrow(_cursor, "notebookId");
                    int _cursorIndexOfHasWarning = CursorUtil.getColumnIndexOrThrow(_cursor, "hasWarning");
                    int _cursorIndexOfPendingDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingDownload");
                    int _cursorIndexOfTemporaryNote = CursorUtil.getColumnIndexOrThrow(_cursor, "temporaryNote");
                    int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    int _cursorIndexOfEncryptionKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionKeyId");
                    int _cursorIndexOfEncryptionSpec = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionSpec");
                    int _cursorIndexOfEncryptionIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionIv");
                    int _cursorIndexOfCipherText = CursorUtil.getColumnIndexOrThrow(_cursor, "cipherText");
                    int _cursorIndexOfSyncConflictId = CursorUtil.getColumnIndexOrThrow(_cursor, "syncConflictId");
                    int _cursorIndexOfOtherSyncIssue = CursorUtil.getColumnIndexOrThrow(_cursor, "otherSyncIssue");
                    // Presizing by row count means a result of 0 rows allocates an empty list and
                    // returns it at once, because the loop body never runs.
                    ArrayList _result = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        NoteEntity _item;
                        // id is a primitive long read straight from its column, with no NULL
                        // handling.
                        final long id = _cursor.getLong(_cursorIndexOfId);
                        final String remoteId;
                        if (_cursor.isNull(_cursorIndexOfRemoteId)) {
                            remoteId = null;
                        } else {
                            remoteId = _cursor.getString(_cursorIndexOfRemoteId);
                        }
                        final long created = _cursor.getLong(_cursorIndexOfCreated);
                        final long updated = _cursor.getLong(_cursorIndexOfUpdated);
                        final boolean synced = _cursor.getInt(_cursorIndexOfSynced) != 0;
                        final boolean trashed = _cursor.getInt(_cursorIndexOfTrashed) != 0;
                        // deleted uses the same rule as the other flags: any nonzero integer
                        // becomes true.
                        final boolean deleted = _cursor.getInt(_cursorIndexOfDeleted) != 0;
                        final String externalId;
                        if (_cursor.isNull(_cursorIndexOfExternalId)) {
                            externalId = null;
                        } else {
                            externalId = _cursor.getString(_cursorIndexOfExternalId);
                        }
                        final String externalRevision;
                        if (_cursor.isNull(_cursorIndexOfExternalRevision)) {
                            externalRevision = null;
                        } else {
                            externalRevision = _cursor.getString(_cursorIndexOfExternalRevision);
                        }
                        final String externalPath;
                        if (_cursor.isNull(_cursorIndexOfExternalPath)) {
                            externalPath = null;
                        } else {
                            externalPath = _cursor.getString(_cursorIndexOfExternalPath);
                        }
                        final String title;
                        // title is read without an isNull check, unlike the other string columns
                        // in this mapping.
                        title = _cursor.getString(_cursorIndexOfTitle);
                        final String titleNormalized;
                        if (_cursor.isNull(_cursorIndexOfTitleNormalized)) {
                            titleNormalized = null;
                        } else {
                            titleNormalized = _cursor.getString(_cursorIndexOfTitleNormalized);
                        }
                        final String text;
                        if (_cursor.isNull(_cursorIndexOfText)) {
                            text = null;
                        } else {
                            text = _cursor.getString(_cursorIndexOfText);
                        }
                        final String textNormalized;
                        if (_cursor.isNull(_cursorIndexOfTextNormalized)) {
                            textNormalized = null;
                        } else {
                            textNormalized = _cursor.getString(_cursorIndexOfTextNormalized);
                        }
                        final String textBeforeEdit;
                        if (_cursor.isNull(_cursorIndexOfTextBeforeEdit)) {
                            textBeforeEdit = null;
                        } else {
                            textBeforeEdit = _cursor.getString(_cursorIndexOfTextBeforeEdit);
                        }
                        final boolean isLocked;
                        // isLocked becomes true for any nonzero stored value, so 1 gives true and
                        // 0 gives false.
                        isLocked = _cursor.getInt(_cursorIndexOfIsLocked) != 0;
                        final long notebookId;
                        notebookId = _cursor.getLong(_cursorIndexOfNotebookId);
                        final boolean hasWarning;
                        hasWarning = _cursor.getInt(_cursorIndexOfHasWarning) != 0;
                        final boolean pendingDownload;
                        pendingDownload = _cursor.getInt(_cursorIndexOfPendingDownload) != 0;
                        final boolean temporaryNote;
                        // temporaryNote follows the same rule: only 0 gives false.
                        temporaryNote = _cursor.getInt(_cursorIndexOfTemporaryNote) != 0;
                        final String color;
                        if (_cursor.isNull(_cursorIndexOfColor)) {
                            color = null;
                        } else {
                            color = _cursor.getString(_cursorIndexOfColor);
                        }
                        final String encryptionKeyId;
                        if (_cursor.isNull(_cursorIndexOfEncryptionKeyId)) {
                            encryptionKeyId = null;
                        } else {
                            encryptionKeyId = _cursor.getString(_cursorIndexOfEncryptionKeyId);
                        }
                        final Integer encryptionSpec;
                        if (_cursor.isNull(_cursorIndexOfEncryptionSpec)) {
                            encryptionSpec = null;
                        } else {
                            // getInt runs only after isNull has ruled out NULL, so the boxed value
                            // is null exactly when the column is NULL.
                            encryptionSpec = _cursor.getInt(_cursorIndexOfEncryptionSpec);
                        }
                        final String encryptionIv;
                        if (_cursor.isNull(_cursorIndexOfEncryptionIv)) {
                            encryptionIv = null;
                        } else {
                            encryptionIv = _cursor.getString(_cursorIndexOfEncryptionIv);
                        }
                        final String cipherText;
                        if (_cursor.isNull(_cursorIndexOfCipherText)) {
                            cipherText = null;
                        } else {
                            cipherText = _cursor.getString(_cursorIndexOfCipherText);
                        }
                        final ReminderEntity _tmpReminderEntity;
                        // At least one non-NULL sync column is enough to build the ReminderEntity;
                        // when both are NULL the field stays null. For example, syncConflictId 5
                        // with otherSyncIssue 0 gives ReminderEntity(5, false).
                        if ((!_cursor.isNull(_cursorIndexOfSyncConflictId) || !_cursor.isNull(_cursorIndexOfOtherSyncIssue))) {
                            final long _tmpSyncConflictId;
                            _tmpSyncConflictId = _cursor.getLong(_cursorIndexOfSyncConflictId);
                            final boolean _tmpOtherSyncIssue;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfOtherSyncIssue);
                            _tmpOtherSyncIssue = _tmp != 0;
                            _tmpReminderEntity = new ReminderEntity(_tmpSyncConflictId, _tmpOtherSyncIssue);
                        } else {
                            _tmpReminderEntity = null;
                        }
                        // The arguments follow the same 26-place order as queryNotes, with the
                        // ReminderEntity 19th.
                        _item = new NoteEntity(id,remoteId,created,updated,synced,trashed,deleted,externalId,externalRevision,externalPath,title,titleNormalized,text,textNormalized,textBeforeEdit,isLocked,notebookId,hasWarning,_tmpReminderEntity,pendingDownload,temporaryNote,color,encryptionKeyId,encryptionSpec,encryptionIv,cipherText);
                        _result.add(_item);
                    }
                    // Returns the list built from every row. The finally block then closes the
                    // cursor and releases the statement.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }

    /**
     * Maps every row to a full NoteEntity by column name, with the same per-column rules as
     * queryNotes, and serves kinds 4 and 10. Any difference in the result comes from the statement
     * bound into query, not from the mapping.
     */
    private Object queryNotesDetailed() {
                RoomDatabase __db = this.dao.__db;
                RoomSQLiteQuery _statement = this.query;
                // The statement runs here, and the try/finally that follows owns both the cursor
                // and the statement from this point on.
                Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    // All 27 lookups complete before the first row is touched, so an absent name
                    // fails fast, with no partial list built.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
                    int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
                    int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
                    int _cursorIndexOfTrashed = CursorUtil.getColumnIndexOrThrow(_cursor, "trashed");
                    int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
                    int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
                    int _cursorIndexOfExternalRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "externalRevision");
                    int _cursorIndexOfExternalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "externalPath");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfTitleNormalized = CursorUtil.getColumnIndexOrThrow(_cursor, "titleNormalized");
                    int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    int _cursorIndexOfTextNormalized = CursorUtil.getColumnIndexOrThrow(_cursor, "textNormalized");
                    int _cursorIndexOfTextBeforeEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "textBeforeEdit");
                    int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
                    int _cursorIndexOfNotebookId = CursorUtil.getColumnIndexOrThrow(_cursor, "notebookId");
                    int _cursorIndexOfHasWarning = CursorUtil.getColumnIndexOrThrow(_cursor, "hasWarning");
                    int _cursorIndexOfPendingDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingDownload");
                    int _cursorIndexOfTemporaryNote = CursorUtil.getColumnIndexOrThrow(_cursor, "temporaryNote");
                    int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    int _cursorIndexOfEncryptionKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionKeyId");
                    int _cursorIndexOfEncryptionSpec = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionSpec");
                    int _cursorIndexOfEncryptionIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionIv");
                    int _cursorIndexOfCipherText = CursorUtil.getColumnIndexOrThrow(_cursor, "cipherText");
                    int _cursorIndexOfSyncConflictId = CursorUtil.getColumnIndexOrThrow(_cursor, "syncConflictId");
                    int _cursorIndexOfOtherSyncIssue = CursorUtil.getColumnIndexOrThrow(_cursor, "otherSyncIssue");
                    // The list is sized from getCount. A statement that matches 10 rows gives a
                    // list of 10 entities, in cursor order.
                    ArrayList _result = new ArrayList(_cursor.getCount());
                    // moveToNext advances one row per pass and returns false after the last row,
                    // which ends the loop.
                    while (_cursor.moveToNext()) {
                        NoteEntity _item;
                        final long id = _cursor.getLong(_cursorIndexOfId);
                        final String remoteId;
                        // Each nullable string is guarded by isNull, so NULL becomes null and a
                        // stored value, even an empty string, is kept.
                        if (_cursor.isNull(_cursorIndexOfRemoteId)) {
                            remoteId = null;
                        } else {
                            remoteId = _cursor.getString(_cursorIndexOfRemoteId);
                        }
                        final long created = _cursor.getLong(_cursorIndexOfCreated);
                        final long updated = _cursor.getLong(_cursorIndexOfUpdated);
                        final boolean synced = _cursor.getInt(_cursorIndexOfSynced) != 0;
                        final boolean trashed = _cursor.getInt(_cursorIndexOfTrashed) != 0;
                        final boolean deleted = _cursor.getInt(_cursorIndexOfDeleted) != 0;
                        final String externalId;
                        if (_cursor.isNull(_cursorIndexOfExternalId)) {
                            externalId = null;
                        } else {
                            externalId = _cursor.getString(_cursorIndexOfExternalId);
                        }
                        final String externalRevision;
                        if (_cursor.isNull(_cursorIndexOfExternalRevision)) {
                            externalRevision = null;
                        } else {
                            externalRevision = _cursor.getString(_cursorIndexOfExternalRevision);
                        }
                        final String externalPath;
                        if (_cursor.isNull(_cursorIndexOfExternalPath)) {
                            externalPath = null;
                        } else {
                            externalPath = _cursor.getString(_cursorIndexOfExternalPath);
                        }
                        final String title;
                        // title is the one text column read without an isNull guard.
                        title = _cursor.getString(_cursorIndexOfTitle);
                        final String titleNormalized;
                        if (_cursor.isNull(_cursorIndexOfTitleNormalized)) {
                            titleNormalized = null;
                        } else {
                            titleNormalized = _cursor.getString(_cursorIndexOfTitleNormalized);
                        }
                        final String text;
                        if (_cursor.isNull(_cursorIndexOfText)) {
                            text = null;
                        } else {
                            text = _cursor.getString(_cursorIndexOfText);
                        }
                        final String textNormalized;
                        if (_cursor.isNull(_cursorIndexOfTextNormalized)) {
                            textNormalized = null;
                        } else {
                            textNormalized = _cursor.getString(_cursorIndexOfTextNormalized);
                        }
                        final String textBeforeEdit;
                        if (_cursor.isNull(_cursorIndexOfTextBeforeEdit)) {
                            textBeforeEdit = null;
                        } else {
                            textBeforeEdit = _cursor.getString(_cursorIndexOfTextBeforeEdit);
                        }
                        final boolean isLocked;
                        isLocked = _cursor.getInt(_cursorIndexOfIsLocked) != 0;
                        final long notebookId;
                        // notebookId has no NULL guard and is stored as a primitive long.
                        notebookId = _cursor.getLong(_cursorIndexOfNotebookId);
                        final boolean hasWarning;
                        hasWarning = _cursor.getInt(_cursorIndexOfHasWarning) != 0;
                        final boolean pendingDownload;
                        pendingDownload = _cursor.getInt(_cursorIndexOfPendingDownload) != 0;
                        final boolean temporaryNote;
                        temporaryNote = _cursor.getInt(_cursorIndexOfTemporaryNote) != 0;
                        final String color;
                        if (_cursor.isNull(_cursorIndexOfColor)) {
                            color = null;
                        } else {
                            color = _cursor.getString(_cursorIndexOfColor);
                        }
                        final String encryptionKeyId;
                        if (_cursor.isNull(_cursorIndexOfEncryptionKeyId)) {
                            encryptionKeyId = null;
                        } else {
                            encryptionKeyId = _cursor.getString(_cursorIndexOfEncryptionKeyId);
                        }
                        final Integer encryptionSpec;
                        if (_cursor.isNull(_cursorIndexOfEncryptionSpec)) {
                            encryptionSpec = null;
                        } else {
                            // The boxed encryptionSpec stays null when the column is NULL and
                            // otherwise holds the stored integer, so 0 and NULL remain distinct.
                            encryptionSpec = _cursor.getInt(_cursorIndexOfEncryptionSpec);
                        }
                        final String encryptionIv;
                        if (_cursor.isNull(_cursorIndexOfEncryptionIv)) {
                            encryptionIv = null;
                        } else {
                            encryptionIv = _cursor.getString(_cursorIndexOfEncryptionIv);
                        }
                        final String cipherText;
                        if (_cursor.isNull(_cursorIndexOfCipherText)) {
                            cipherText = null;
                        } else {
                            cipherText = _cursor.getString(_cursorIndexOfCipherText);
                        }
                        final ReminderEntity _tmpReminderEntity;
                        // The nested entity is built when either sync column is non-NULL and is
                        // null when both are NULL.
                        if ((!_cursor.isNull(_cursorIndexOfSyncConflictId) || !_cursor.isNull(_cursorIndexOfOtherSyncIssue))) {
                            final long _tmpSyncConflictId;
                            _tmpSyncConflictId = _cursor.getLong(_cursorIndexOfSyncConflictId);
                            final boolean _tmpOtherSyncIssue;
                            final int _tmp;
                            // Any nonzero otherSyncIssue gives true, and 0 gives false.
                            _tmp = _cursor.getInt(_cursorIndexOfOtherSyncIssue);
                            _tmpOtherSyncIssue = _tmp != 0;
                            _tmpReminderEntity = new ReminderEntity(_tmpSyncConflictId, _tmpOtherSyncIssue);
                        } else {
                            _tmpReminderEntity = null;
                        }
                        // The constructor arguments use the shared 26-place order, with the
                        // ReminderEntity placed 19th.
                        _item = new NoteEntity(id,remoteId,created,updated,synced,trashed,deleted,externalId,externalRevision,externalPath,title,titleNormalized,text,textNormalized,textBeforeEdit,isLocked,notebookId,hasWarning,_tmpReminderEntity,pendingDownload,temporaryNote,color,encryptionKeyId,encryptionSpec,encryptionIv,cipherText);
                        _result.add(_item);
                    }
                    // Returns the list of all rows. The caller sees an empty list, never null,
                    // when nothing matched.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }

    /**
     * Maps every row to a full NoteEntity by column name, with rules identical to queryNotes, and
     * serves kinds 5 and 22. The statement bound into query decides which rows are returned.
     */
    private Object queryNotesInline() {
                RoomDatabase __db = this.dao.__db;
                RoomSQLiteQuery _statement = this.query;
                // As in the other mappers, the statement runs before the try block, so close and
                // release are guaranteed only once a cursor exists.
                Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    // Lookups by name let the select list use any column order, as long as all 27
                    // names are present. One absent name throws before any row is read.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
                    int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
                    int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
                    int _cursorIndexOfTrashed = CursorUtil.getColumnIndexOrThrow(_cursor, "trashed");
                    int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
                    int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
                    int _cursorIndexOfExternalRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "externalRevision");
                    int _cursorIndexOfExternalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "externalPath");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfTitleNormalized = CursorUtil.getColumnIndexOrThrow(_cursor, "titleNormalized");
                    int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    int _cursorIndexOfTextNormalized = CursorUtil.getColumnIndexOrThrow(_cursor, "textNormalized");
                    int _cursorIndexOfTextBeforeEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "textBeforeEdit");
                    int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
                    int _cursorIndexOfNotebookId = CursorUtil.getColumnIndexOrThrow(_cursor, "notebookId");
                    int _cursorIndexOfHasWarning = CursorUtil.getColumnIndexOrThrow(_cursor, "hasWarning");
                    int _cursorIndexOfPendingDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingDownload");
                    int _cursorIndexOfTemporaryNote = CursorUtil.getColumnIndexOrThrow(_cursor, "temporaryNote");
                    int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    int _cursorIndexOfEncryptionKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionKeyId");
                    int _cursorIndexOfEncryptionSpec = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionSpec");
                    int _cursorIndexOfEncryptionIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionIv");
                    int _cursorIndexOfCipherText = CursorUtil.getColumnIndexOrThrow(_cursor, "cipherText");
                    int _cursorIndexOfSyncConflictId = CursorUtil.getColumnIndexOrThrow(_cursor, "syncConflictId");
                    // otherSyncIssue is the last name resolved, and like syncConflictId it only
                    // feeds the nested ReminderEntity.
                    int _cursorIndexOfOtherSyncIssue = CursorUtil.getColumnIndexOrThrow(_cursor, "otherSyncIssue");
                    // An empty result gives an empty list.
                    ArrayList _result = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        NoteEntity _item;
                        final long id = _cursor.getLong(_cursorIndexOfId);
                        final String remoteId;
                        // remoteId becomes null only for SQL NULL; any stored value, including an
                        // empty string, is kept as is.
                        if (_cursor.isNull(_cursorIndexOfRemoteId)) {
                            remoteId = null;
                        } else {
                            remoteId = _cursor.getString(_cursorIndexOfRemoteId);
                        }
                        final long created = _cursor.getLong(_cursorIndexOfCreated);
                        final long updated = _cursor.getLong(_cursorIndexOfUpdated);
                        // The synced, trashed and deleted integers turn into booleans by the
                        // nonzero test: 0 is false and anything else is true.
                        final boolean synced = _cursor.getInt(_cursorIndexOfSynced) != 0;
                        final boolean trashed = _cursor.getInt(_cursorIndexOfTrashed) != 0;
                        final boolean deleted = _cursor.getInt(_cursorIndexOfDeleted) != 0;
                        final String externalId;
                        if (_cursor.isNull(_cursorIndexOfExternalId)) {
                            externalId = null;
                        } else {
                            externalId = _cursor.getString(_cursorIndexOfExternalId);
                        }
                        final String externalRevision;
                        if (_cursor.isNull(_cursorIndexOfExternalRevision)) {
                            externalRevision = null;
                        } else {
                            externalRevision = _cursor.getString(_cursorIndexOfExternalRevision);
                        }
                        final String externalPath;
                        if (_cursor.isNull(_cursorIndexOfExternalPath)) {
                            externalPath = null;
                        } else {
                            externalPath = _cursor.getString(_cursorIndexOfExternalPath);
                        }
                        final String title;
                        // title is read without isNull, so a NULL title reaches the entity as
                        // whatever getString returns for it.
                        title = _cursor.getString(_cursorIndexOfTitle);
                        final String titleNormalized;
                        if (_cursor.isNull(_cursorIndexOfTitleNormalized)) {
                            titleNormalized = null;
                        } else {
                            titleNormalized = _cursor.getString(_cursorIndexOfTitleNormalized);
                        }
                        final String text;
                        if (_cursor.isNull(_cursorIndexOfText)) {
                            text = null;
                        } else {
                            text = _cursor.getString(_cursorIndexOfText);
                        }
                        final String textNormalized;
                        if (_cursor.isNull(_cursorIndexOfTextNormalized)) {
                            textNormalized = null;
                        } else {
                            textNormalized = _cursor.getString(_cursorIndexOfTextNormalized);
                        }
                        final String textBeforeEdit;
                        if (_cursor.isNull(_cursorIndexOfTextBeforeEdit)) {
                            textBeforeEdit = null;
                        } else {
                            textBeforeEdit = _cursor.getString(_cursorIndexOfTextBeforeEdit);
                        }
                        final boolean isLocked;
                        isLocked = _cursor.getInt(_cursorIndexOfIsLocked) != 0;
                        final long notebookId;
                        notebookId = _cursor.getLong(_cursorIndexOfNotebookId);
                        final boolean hasWarning;
                        hasWarning = _cursor.getInt(_cursorIndexOfHasWarning) != 0;
                        final boolean pendingDownload;
                        pendingDownload = _cursor.getInt(_cursorIndexOfPendingDownload) != 0;
                        final boolean temporaryNote;
                        temporaryNote = _cursor.getInt(_cursorIndexOfTemporaryNote) != 0;
                        final String color;
                        if (_cursor.isNull(_cursorIndexOfColor)) {
                            color = null;
                        } else {
                            color = _cursor.getString(_cursorIndexOfColor);
                        }
                        final String encryptionKeyId;
                        if (_cursor.isNull(_cursorIndexOfEncryptionKeyId)) {
                            encryptionKeyId = null;
                        } else {
                            encryptionKeyId = _cursor.getString(_cursorIndexOfEncryptionKeyId);
                        }
                        final Integer encryptionSpec;
                        if (_cursor.isNull(_cursorIndexOfEncryptionSpec)) {
                            encryptionSpec = null;
                        } else {
                            // encryptionSpec is read with getInt only after isNull rules out NULL,
                            // keeping NULL and 0 apart.
                            encryptionSpec = _cursor.getInt(_cursorIndexOfEncryptionSpec);
                        }
                        final String encryptionIv;
                        if (_cursor.isNull(_cursorIndexOfEncryptionIv)) {
                            encryptionIv = null;
                        } else {
                            encryptionIv = _cursor.getString(_cursorIndexOfEncryptionIv);
                        }
                        final String cipherText;
                        if (_cursor.isNull(_cursorIndexOfCipherText)) {
                            cipherText = null;
                        } else {
                            cipherText = _cursor.getString(_cursorIndexOfCipherText);
                        }
                        final ReminderEntity _tmpReminderEntity;
                        // The field is null only when syncConflictId and otherSyncIssue are both
                        // NULL. If either has a value, a ReminderEntity is built from both
                        // columns.
                        if ((!_cursor.isNull(_cursorIndexOfSyncConflictId) || !_cursor.isNull(_cursorIndexOfOtherSyncIssue))) {
                            final long _tmpSyncConflictId;
                            _tmpSyncConflictId = _cursor.getLong(_cursorIndexOfSyncConflictId);
                            final boolean _tmpOtherSyncIssue;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfOtherSyncIssue);
                            _tmpOtherSyncIssue = _tmp != 0;
                            _tmpReminderEntity = new ReminderEntity(_tmpSyncConflictId, _tmpOtherSyncIssue);
                        } else {
                            _tmpReminderEntity = null;
                        }
                        // The argument order is the same as the other full-entity mappers, with
                        // the ReminderEntity 19th.
                        _item = new NoteEntity(id,remoteId,created,updated,synced,trashed,deleted,externalId,externalRevision,externalPath,title,titleNormalized,text,textNormalized,textBeforeEdit,isLocked,notebookId,hasWarning,_tmpReminderEntity,pendingDownload,temporaryNote,color,encryptionKeyId,encryptionSpec,encryptionIv,cipherText);
                        _result.add(_item);
                    }
                    // The finally block still runs after this return, closing the cursor and
                    // releasing the statement.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }

    /**
     * Maps every row to a NotePreviewEntity by fixed column position rather than by name, and
     * serves kind 2. The statement must return at least 11 columns, in an order that feeds id,
     * created, updated, title, remoteId, isLocked, syncConflictId, otherSyncIssue, hasWarning,
     * pendingDownload and text.
     */
    private Object queryNotesWithGroup() {
                RoomDatabase __db = this.dao.__db;
                RoomSQLiteQuery _statement = this.query;
                // This mapper does no name lookups, so nothing checks the select list before the
                // rows are read.
                Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    // With no name check, a reordered select list would put values into the wrong
                    // fields instead of failing; the positions used below are the only contract
                    // with the statement.
                    ArrayList _result = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        NotePreviewEntity _item;
                        // id, created and updated come from positions 0, 1 and 2 as primitive
                        // longs, with no NULL handling.
                        final long id = _cursor.getLong(0);
                        final long created = _cursor.getLong(1);
                        final long updated = _cursor.getLong(2);
                        final String title;
                        // Position 3 holds the title, which is read without an isNull check.
                        title = _cursor.getString(3);
                        final String remoteId;
                        // Position 4 holds remoteId, and NULL there becomes null.
                        if (_cursor.isNull(4)) {
                            remoteId = null;
                        } else {
                            remoteId = _cursor.getString(4);
                        }
                        final boolean isLocked;
                        // isLocked comes from position 5 by the nonzero rule.
                        isLocked = _cursor.getInt(5) != 0;
                        final boolean hasWarning;
                        // Positions 6 and 7 are skipped here and read further down for the
                        // ReminderEntity, so hasWarning comes from 8 and pendingDownload from 9.
                        hasWarning = _cursor.getInt(8) != 0;
                        final boolean pendingDownload;
                        pendingDownload = _cursor.getInt(9) != 0;
                        final String text;
                        // Position 10, the text, is the last column read. A statement returning
                        // only 10 columns would fail here on its first row.
                        if (_cursor.isNull(10)) {
                            text = null;
                        } else {
                            text = _cursor.getString(10);
                        }
                        final ReminderEntity _tmpReminderEntity;
                        // Positions 6 and 7 carry the sync pair. The ReminderEntity is built when
                        // either is non-NULL and is null when both are NULL.
                        if ((!_cursor.isNull(6) || !_cursor.isNull(7))) {
                            final long _tmpSyncConflictId;
                            _tmpSyncConflictId = _cursor.getLong(6);
                            final boolean _tmpOtherSyncIssue;
                            final int _tmp;
                            _tmp = _cursor.getInt(7);
                            _tmpOtherSyncIssue = _tmp != 0;
                            _tmpReminderEntity = new ReminderEntity(_tmpSyncConflictId, _tmpOtherSyncIssue);
                        } else {
                            _tmpReminderEntity = null;
                        }
                        // The argument order differs from the column order. remoteId comes from
                        // position 4 but is passed fourth, right after updated, and isLocked from
                        // position 5 is passed eighth. Changing the statement means changing both
                        // the positions and this argument list.
                        _item = new NotePreviewEntity(id,created,updated,remoteId,_tmpReminderEntity,hasWarning,pendingDownload,isLocked,title,text);
                        _result.add(_item);
                    }
                    // Returns a list of previews, which is empty when the statement matched no
                    // rows.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }

    /**
     * Maps every row to a NotePreviewEntity using the same fixed positions 0 to 10 as
     * queryNotesWithGroup, and serves kind 6. Its statement must therefore return its columns in
     * that same order.
     */
    private Object queryNotesWithAll() {
                RoomDatabase __db = this.dao.__db;
                RoomSQLiteQuery _statement = this.query;
                // The statement runs once, and the cursor it returns is walked from before the
                // first row.
                Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    // The capacity equals the row count, so 0 rows give an empty list.
                    ArrayList _result = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        NotePreviewEntity _item;
                        // Positions 0 to 2 feed id, created and updated as primitive longs.
                        final long id = _cursor.getLong(0);
                        final long created = _cursor.getLong(1);
                        final long updated = _cursor.getLong(2);
                        final String title;
                        // title at position 3 has no isNull guard, while remoteId at 4 and text at
                        // 10 do.
                        title = _cursor.getString(3);
                        final String remoteId;
                        if (_cursor.isNull(4)) {
                            remoteId = null;
                        } else {
                            remoteId = _cursor.getString(4);
                        }
                        final boolean isLocked;
                        isLocked = _cursor.getInt(5) != 0;
                        final boolean hasWarning;
                        // hasWarning is read from position 8 and pendingDownload from 9, because 6
                        // and 7 are left for the sync pair.
                        hasWarning = _cursor.getInt(8) != 0;
                        final boolean pendingDownload;
                        pendingDownload = _cursor.getInt(9) != 0;
                        final String text;
                        if (_cursor.isNull(10)) {
                            text = null;
                        } else {
                            text = _cursor.getString(10);
                        }
                        final ReminderEntity _tmpReminderEntity;
                        // With syncConflictId NULL and otherSyncIssue 1 at positions 6 and 7, the
                        // entity is still built: its flag is true and its id is whatever getLong
                        // returns for NULL.
                        if ((!_cursor.isNull(6) || !_cursor.isNull(7))) {
                            final long _tmpSyncConflictId;
                            _tmpSyncConflictId = _cursor.getLong(6);
                            final boolean _tmpOtherSyncIssue;
                            final int _tmp;
                            _tmp = _cursor.getInt(7);
                            _tmpOtherSyncIssue = _tmp != 0;
                            _tmpReminderEntity = new ReminderEntity(_tmpSyncConflictId, _tmpOtherSyncIssue);
                        } else {
                            _tmpReminderEntity = null;
                        }
                        // Same argument order as in queryNotesWithGroup: id, created, updated,
                        // remoteId, reminder, hasWarning, pendingDownload, isLocked, title, text.
                        _item = new NotePreviewEntity(id,created,updated,remoteId,_tmpReminderEntity,hasWarning,pendingDownload,isLocked,title,text);
                        _result.add(_item);
                    }
                    // Once this return runs, the finally block closes the cursor and releases the
                    // statement.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }

    /**
     * Maps only the first row to a full NoteEntity by column name and returns null when there is
     * no row; it serves kind 11. The column rules are the same as in queryNotes.
     */
    private Object queryFirstNote() {
                RoomDatabase __db = this.dao.__db;
                RoomSQLiteQuery _statement = this.query;
                // The statement runs here; the single-row shape changes only how many rows are
                // read, not how the query is executed.
                Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    // All 27 names are resolved before the first row is examined. Even an empty
                    // result throws here if the select list lacks one of these names.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
                    int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
                    int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
                    int _cursorIndexOfTrashed = CursorUtil.getColumnIndexOrThrow(_cursor, "trashed");
                    int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
                    int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
                    int _cursorIndexOfExternalRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "externalRevision");
                    int _cursorIndexOfExternalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "externalPath");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfTitleNormalized = CursorUtil.getColumnIndexOrThrow(_cursor, "titleNormalized");
                    int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    int _cursorIndexOfTextNormalized = CursorUtil.getColumnIndexOrThrow(_cursor, "textNormalized");
                    int _cursorIndexOfTextBeforeEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "textBeforeEdit");
                    int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
                    int _cursorIndexOfNotebookId = CursorUtil.getColumnIndexOrThrow(_cursor, "notebookId");
                    int _cursorIndexOfHasWarning = CursorUtil.getColumnIndexOrThrow(_cursor, "hasWarning");
                    int _cursorIndexOfPendingDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingDownload");
                    int _cursorIndexOfTemporaryNote = CursorUtil.getColumnIndexOrThrow(_cursor, "temporaryNote");
                    int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    int _cursorIndexOfEncryptionKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionKeyId");
                    int _cursorIndexOfEncryptionSpec = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionSpec");
                    int _cursorIndexOfEncryptionIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionIv");
                    int _cursorIndexOfCipherText = CursorUtil.getColumnIndexOrThrow(_cursor, "cipherText");
                    int _cursorIndexOfSyncConflictId = CursorUtil.getColumnIndexOrThrow(_cursor, "syncConflictId");
                    int _cursorIndexOfOtherSyncIssue = CursorUtil.getColumnIndexOrThrow(_cursor, "otherSyncIssue");
                    // Unlike the list mappers, this one reads a single row: moveToFirst decides
                    // between an entity and null, and any further rows are left unread.
                    NoteEntity _result;
                    // moveToFirst returns false when the cursor has no rows. A statement matching
                    // 3 rows maps only the first one in cursor order.
                    if (_cursor.moveToFirst()) {
                        final long id = _cursor.getLong(_cursorIndexOfId);
                        final String remoteId;
                        if (_cursor.isNull(_cursorIndexOfRemoteId)) {
                            remoteId = null;
                        } else {
                            remoteId = _cursor.getString(_cursorIndexOfRemoteId);
                        }
                        final long created = _cursor.getLong(_cursorIndexOfCreated);
                        final long updated = _cursor.getLong(_cursorIndexOfUpdated);
                        final boolean synced = _cursor.getInt(_cursorIndexOfSynced) != 0;
                        final boolean trashed = _cursor.getInt(_cursorIndexOfTrashed) != 0;
                        final boolean deleted = _cursor.getInt(_cursorIndexOfDeleted) != 0;
                        final String externalId;
                        if (_cursor.isNull(_cursorIndexOfExternalId)) {
                            externalId = null;
                        } else {
                            externalId = _cursor.getString(_cursorIndexOfExternalId);
                        }
                        final String externalRevision;
                        if (_cursor.isNull(_cursorIndexOfExternalRevision)) {
                            externalRevision = null;
                        } else {
                            externalRevision = _cursor.getString(_cursorIndexOfExternalRevision);
                        }
                        final String externalPath;
                        if (_cursor.isNull(_cursorIndexOfExternalPath)) {
                            externalPath = null;
                        } else {
                            externalPath = _cursor.getString(_cursorIndexOfExternalPath);
                        }
                        final String title;
                        // title skips the isNull check, as in every name-based mapper here.
                        title = _cursor.getString(_cursorIndexOfTitle);
                        final String titleNormalized;
                        if (_cursor.isNull(_cursorIndexOfTitleNormalized)) {
                            titleNormalized = null;
                        } else {
                            titleNormalized = _cursor.getString(_cursorIndexOfTitleNormalized);
                        }
                        final String text;
                        if (_cursor.isNull(_cursorIndexOfText)) {
                            text = null;
                        } else {
                            text = _cursor.getString(_cursorIndexOfText);
                        }
                        final String textNormalized;
                        if (_cursor.isNull(_cursorIndexOfTextNormalized)) {
                            textNormalized = null;
                        } else {
                            textNormalized = _cursor.getString(_cursorIndexOfTextNormalized);
                        }
                        final String textBeforeEdit;
                        if (_cursor.isNull(_cursorIndexOfTextBeforeEdit)) {
                            textBeforeEdit = null;
                        } else {
                            textBeforeEdit = _cursor.getString(_cursorIndexOfTextBeforeEdit);
                        }
                        final boolean isLocked;
                        isLocked = _cursor.getInt(_cursorIndexOfIsLocked) != 0;
                        final long notebookId;
                        notebookId = _cursor.getLong(_cursorIndexOfNotebookId);
                        final boolean hasWarning;
                        hasWarning = _cursor.getInt(_cursorIndexOfHasWarning) != 0;
                        final boolean pendingDownload;
                        pendingDownload = _cursor.getInt(_cursorIndexOfPendingDownload) != 0;
                        final boolean temporaryNote;
                        temporaryNote = _cursor.getInt(_cursorIndexOfTemporaryNote) != 0;
                        final String color;
                        if (_cursor.isNull(_cursorIndexOfColor)) {
                            color = null;
                        } else {
                            color = _cursor.getString(_cursorIndexOfColor);
                        }
                        final String encryptionKeyId;
                        if (_cursor.isNull(_cursorIndexOfEncryptionKeyId)) {
                            encryptionKeyId = null;
                        } else {
                            encryptionKeyId = _cursor.getString(_cursorIndexOfEncryptionKeyId);
                        }
                        final Integer encryptionSpec;
                        if (_cursor.isNull(_cursorIndexOfEncryptionSpec)) {
                            encryptionSpec = null;
                        } else {
                            // The boxed encryptionSpec is set only after isNull has ruled out
                            // NULL.
                            encryptionSpec = _cursor.getInt(_cursorIndexOfEncryptionSpec);
                        }
                        final String encryptionIv;
                        if (_cursor.isNull(_cursorIndexOfEncryptionIv)) {
                            encryptionIv = null;
                        } else {
                            encryptionIv = _cursor.getString(_cursorIndexOfEncryptionIv);
                        }
                        final String cipherText;
                        if (_cursor.isNull(_cursorIndexOfCipherText)) {
                            cipherText = null;
                        } else {
                            cipherText = _cursor.getString(_cursorIndexOfCipherText);
                        }
                        final ReminderEntity _tmpReminderEntity;
                        // The ReminderEntity rule is the same as in the list mappers: it is null
                        // only when both sync columns are NULL.
                        if ((!_cursor.isNull(_cursorIndexOfSyncConflictId) || !_cursor.isNull(_cursorIndexOfOtherSyncIssue))) {
                            final long _tmpSyncConflictId;
                            _tmpSyncConflictId = _cursor.getLong(_cursorIndexOfSyncConflictId);
                            final boolean _tmpOtherSyncIssue;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfOtherSyncIssue);
                            _tmpOtherSyncIssue = _tmp != 0;
                            _tmpReminderEntity = new ReminderEntity(_tmpSyncConflictId, _tmpOtherSyncIssue);
                        } else {
                            _tmpReminderEntity = null;
                        }
                        // The single entity uses the same 26-argument order, with the
                        // ReminderEntity 19th.
                        _result = new NoteEntity(id,remoteId,created,updated,synced,trashed,deleted,externalId,externalRevision,externalPath,title,titleNormalized,text,textNormalized,textBeforeEdit,isLocked,notebookId,hasWarning,_tmpReminderEntity,pendingDownload,temporaryNote,color,encryptionKeyId,encryptionSpec,encryptionIv,cipherText);
                    } else {
                        // With no row, the result is null rather than an exception, so callers of
                        // kind 11 must handle null.
                        _result = null;
                    }
                    // Returns either a NoteEntity or null, typed as Object.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }

    /**
     * Maps the first row to a full NoteEntity by column name, or returns null when there is none;
     * it serves kind 12. The mapping is the same as queryNotesAssigned, limited to one row.
     */
    private Object queryFirstNoteAssigned() {
                RoomDatabase __db = this.dao.__db;
                RoomSQLiteQuery _statement = this.query;
                // As elsewhere, the cursor opens before try, so a failure inside DBUtil.query
                // skips the release.
                Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    // The name lookups throw on an absent column before moveToFirst is ever
                    // called.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
                    int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
                    int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
                    int _cursorIndexOfTrashed = CursorUtil.getColumnIndexOrThrow(_cursor, "trashed");
                    int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
                    int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
                    int _cursorIndexOfExternalRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "externalRevision");
                    int _cursorIndexOfExternalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "externalPath");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfTitleNormalized = CursorUtil.getColumnIndexOrThrow(_cursor, "titleNormalized");
                    int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    int _cursorIndexOfTextNormalized = CursorUtil.getColumnIndexOrThrow(_cursor, "textNormalized");
                    int _cursorIndexOfTextBeforeEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "textBeforeEdit");
                    int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
                    int _cursorIndexOfNotebookId = CursorUtil.getColumnIndexOrThrow(_cursor, "notebookId");
                    int _cursorIndexOfHasWarning = CursorUtil.getColumnIndexOrThrow(_cursor, "hasWarning");
                    int _cursorIndexOfPendingDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingDownload");
                    int _cursorIndexOfTemporaryNote = CursorUtil.getColumnIndexOrThrow(_cursor, "temporaryNote");
                    int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    int _cursorIndexOfEncryptionKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionKeyId");
                    int _cursorIndexOfEncryptionSpec = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionSpec");
                    int _cursorIndexOfEncryptionIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionIv");
                    int _cursorIndexOfCipherText = CursorUtil.getColumnIndexOrThrow(_cursor, "cipherText");
                    int _cursorIndexOfSyncConflictId = CursorUtil.getColumnIndexOrThrow(_cursor, "syncConflictId");
                    int _cursorIndexOfOtherSyncIssue = CursorUtil.getColumnIndexOrThrow(_cursor, "otherSyncIssue");
                    // _result is assigned on both branches below, an entity when a row exists and
                    // null when none does.
                    NoteEntity _result;
                    // Only the first row is read. Additional matching rows are ignored.
                    if (_cursor.moveToFirst()) {
                        final long id = _cursor.getLong(_cursorIndexOfId);
                        final String remoteId;
                        if (_cursor.isNull(_cursorIndexOfRemoteId)) {
                            remoteId = null;
                        } else {
                            remoteId = _cursor.getString(_cursorIndexOfRemoteId);
                        }
                        final long created = _cursor.getLong(_cursorIndexOfCreated);
                        final long updated = _cursor.getLong(_cursorIndexOfUpdated);
                        // The three flags use the nonzero rule, so stored values 0, 1 and 0 give
                        // false, true and false.
                        final boolean synced = _cursor.getInt(_cursorIndexOfSynced) != 0;
                        final boolean trashed = _cursor.getInt(_cursorIndexOfTrashed) != 0;
                        final boolean deleted = _cursor.getInt(_cursorIndexOfDeleted) != 0;
                        final String externalId;
                        if (_cursor.isNull(_cursorIndexOfExternalId)) {
                            externalId = null;
                        } else {
                            externalId = _cursor.getString(_cursorIndexOfExternalId);
                        }
                        final String externalRevision;
                        if (_cursor.isNull(_cursorIndexOfExternalRevision)) {
                            externalRevision = null;
                        } else {
                            externalRevision = _cursor.getString(_cursorIndexOfExternalRevision);
                        }
                        final String externalPath;
                        if (_cursor.isNull(_cursorIndexOfExternalPath)) {
                            externalPath = null;
                        } else {
                            externalPath = _cursor.getString(_cursorIndexOfExternalPath);
                        }
                        final String title;
                        // title is read without an isNull check.
                        title = _cursor.getString(_cursorIndexOfTitle);
                        final String titleNormalized;
                        if (_cursor.isNull(_cursorIndexOfTitleNormalized)) {
                            titleNormalized = null;
                        } else {
                            titleNormalized = _cursor.getString(_cursorIndexOfTitleNormalized);
                        }
                        final String text;
                        if (_cursor.isNull(_cursorIndexOfText)) {
                            text = null;
                        } else {
                            text = _cursor.getString(_cursorIndexOfText);
                        }
                        final String textNormalized;
                        if (_cursor.isNull(_cursorIndexOfTextNormalized)) {
                            textNormalized = null;
                        } else {
                            textNormalized = _cursor.getString(_cursorIndexOfTextNormalized);
                        }
                        final String textBeforeEdit;
                        if (_cursor.isNull(_cursorIndexOfTextBeforeEdit)) {
                            textBeforeEdit = null;
                        } else {
                            textBeforeEdit = _cursor.getString(_cursorIndexOfTextBeforeEdit);
                        }
                        final boolean isLocked;
                        isLocked = _cursor.getInt(_cursorIndexOfIsLocked) != 0;
                        final long notebookId;
                        notebookId = _cursor.getLong(_cursorIndexOfNotebookId);
                        final boolean hasWarning;
                        hasWarning = _cursor.getInt(_cursorIndexOfHasWarning) != 0;
                        final boolean pendingDownload;
                        pendingDownload = _cursor.getInt(_cursorIndexOfPendingDownload) != 0;
                        final boolean temporaryNote;
                        temporaryNote = _cursor.getInt(_cursorIndexOfTemporaryNote) != 0;
                        final String color;
                        if (_cursor.isNull(_cursorIndexOfColor)) {
                            color = null;
                        } else {
                            color = _cursor.getString(_cursorIndexOfColor);
                        }
                        final String encryptionKeyId;
                        if (_cursor.isNull(_cursorIndexOfEncryptionKeyId)) {
                            encryptionKeyId = null;
                        } else {
                            encryptionKeyId = _cursor.getString(_cursorIndexOfEncryptionKeyId);
                        }
                        final Integer encryptionSpec;
                        if (_cursor.isNull(_cursorIndexOfEncryptionSpec)) {
                            encryptionSpec = null;
                        } else {
                            encryptionSpec = _cursor.getInt(_cursorIndexOfEncryptionSpec);
                        }
                        final String encryptionIv;
                        if (_cursor.isNull(_cursorIndexOfEncryptionIv)) {
                            encryptionIv = null;
                        } else {
                            encryptionIv = _cursor.getString(_cursorIndexOfEncryptionIv);
                        }
                        final String cipherText;
                        if (_cursor.isNull(_cursorIndexOfCipherText)) {
                            cipherText = null;
                        } else {
                            cipherText = _cursor.getString(_cursorIndexOfCipherText);
                        }
                        final ReminderEntity _tmpReminderEntity;
                        // Both sync columns are NULL means no ReminderEntity; otherwise one is
                        // built from both values.
                        if ((!_cursor.isNull(_cursorIndexOfSyncConflictId) || !_cursor.isNull(_cursorIndexOfOtherSyncIssue))) {
                            final long _tmpSyncConflictId;
                            _tmpSyncConflictId = _cursor.getLong(_cursorIndexOfSyncConflictId);
                            final boolean _tmpOtherSyncIssue;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfOtherSyncIssue);
                            _tmpOtherSyncIssue = _tmp != 0;
                            _tmpReminderEntity = new ReminderEntity(_tmpSyncConflictId, _tmpOtherSyncIssue);
                        } else {
                            _tmpReminderEntity = null;
                        }
                        // The 26 arguments follow the shared order, with the ReminderEntity 19th.
                        _result = new NoteEntity(id,remoteId,created,updated,synced,trashed,deleted,externalId,externalRevision,externalPath,title,titleNormalized,text,textNormalized,textBeforeEdit,isLocked,notebookId,hasWarning,_tmpReminderEntity,pendingDownload,temporaryNote,color,encryptionKeyId,encryptionSpec,encryptionIv,cipherText);
                    } else {
                        // An empty result produces null for kind 12.
                        _result = null;
                    }
                    // The finally block closes the cursor and releases the statement after this
                    // return.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }

    /**
     * Maps the first row to a full NoteEntity by column name, or returns null for an empty result;
     * it serves kind 13. The per-column rules are the same as in queryNotesTemp.
     */
    private Object queryFirstNoteTemp() {
                RoomDatabase __db = this.dao.__db;
                RoomSQLiteQuery _statement = this.query;
                // The statement runs once, and this mapper reads at most its first row.
                Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    // The lookups run before moveToFirst, so an absent name throws even when no
                    // row would have been read.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
                    int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
                    int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
                    int _cursorIndexOfTrashed = CursorUtil.getColumnIndexOrThrow(_cursor, "trashed");
                    int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
                    int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
                    int _cursorIndexOfExternalRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "externalRevision");
                    int _cursorIndexOfExternalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "externalPath");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfTitleNormalized = CursorUtil.getColumnIndexOrThrow(_cursor, "titleNormalized");
                    int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    int _cursorIndexOfTextNormalized = CursorUtil.getColumnIndexOrThrow(_cursor, "textNormalized");
                    int _cursorIndexOfTextBeforeEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "textBeforeEdit");
                    int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
                    int _cursorIndexOfNotebookId = CursorUtil.getColumnIndexOrThrow(_cursor, "notebookId");
                    int _cursorIndexOfHasWarning = CursorUtil.getColumnIndexOrThrow(_cursor, "hasWarning");
                    int _cursorIndexOfPendingDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingDownload");
                    int _cursorIndexOfTemporaryNote = CursorUtil.getColumnIndexOrThrow(_cursor, "temporaryNote");
                    int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    int _cursorIndexOfEncryptionKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionKeyId");
                    int _cursorIndexOfEncryptionSpec = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionSpec");
                    int _cursorIndexOfEncryptionIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionIv");
                    int _cursorIndexOfCipherText = CursorUtil.getColumnIndexOrThrow(_cursor, "cipherText");
                    int _cursorIndexOfSyncConflictId = CursorUtil.getColumnIndexOrThrow(_cursor, "syncConflictId");
                    int _cursorIndexOfOtherSyncIssue = CursorUtil.getColumnIndexOrThrow(_cursor, "otherSyncIssue");
                    // Holds either the mapped entity or null, depending on whether moveToFirst
                    // finds a row.
                    NoteEntity _result;
                    // moveToFirst returns false on an empty cursor, which leads to the null
                    // branch.
                    if (_cursor.moveToFirst()) {
                        final long id = _cursor.getLong(_cursorIndexOfId);
                        final String remoteId;
                        if (_cursor.isNull(_cursorIndexOfRemoteId)) {
                            remoteId = null;
                        } else {
                            remoteId = _cursor.getString(_cursorIndexOfRemoteId);
                        }
                        final long created = _cursor.getLong(_cursorIndexOfCreated);
                        final long updated = _cursor.getLong(_cursorIndexOfUpdated);
                        final boolean synced = _cursor.getInt(_cursorIndexOfSynced) != 0;
                        final boolean trashed = _cursor.getInt(_cursorIndexOfTrashed) != 0;
                        final boolean deleted = _cursor.getInt(_cursorIndexOfDeleted) != 0;
                        final String externalId;
                        if (_cursor.isNull(_cursorIndexOfExternalId)) {
                            externalId = null;
                        } else {
                            externalId = _cursor.getString(_cursorIndexOfExternalId);
                        }
                        final String externalRevision;
                        if (_cursor.isNull(_cursorIndexOfExternalRevision)) {
                            externalRevision = null;
                        } else {
                            externalRevision = _cursor.getString(_cursorIndexOfExternalRevision);
                        }
                        final String externalPath;
                        if (_cursor.isNull(_cursorIndexOfExternalPath)) {
                            externalPath = null;
                        } else {
                            externalPath = _cursor.getString(_cursorIndexOfExternalPath);
                        }
                        final String title;
                        // A NULL title is passed through without an isNull check.
                        title = _cursor.getString(_cursorIndexOfTitle);
                        final String titleNormalized;
                        if (_cursor.isNull(_cursorIndexOfTitleNormalized)) {
                            titleNormalized = null;
                        } else {
                            titleNormalized = _cursor.getString(_cursorIndexOfTitleNormalized);
                        }
                        final String text;
                        if (_cursor.isNull(_cursorIndexOfText)) {
                            text = null;
                        } else {
                            text = _cursor.getString(_cursorIndexOfText);
                        }
                        final String textNormalized;
                        if (_cursor.isNull(_cursorIndexOfTextNormalized)) {
                            textNormalized = null;
                        } else {
                            textNormalized = _cursor.getString(_cursorIndexOfTextNormalized);
                        }
                        final String textBeforeEdit;
                        if (_cursor.isNull(_cursorIndexOfTextBeforeEdit)) {
                            textBeforeEdit = null;
                        } else {
                            textBeforeEdit = _cursor.getString(_cursorIndexOfTextBeforeEdit);
                        }
                        final boolean isLocked;
                        isLocked = _cursor.getInt(_cursorIndexOfIsLocked) != 0;
                        final long notebookId;
                        // notebookId is a primitive long with no NULL handling.
                        notebookId = _cursor.getLong(_cursorIndexOfNotebookId);
                        final boolean hasWarning;
                        hasWarning = _cursor.getInt(_cursorIndexOfHasWarning) != 0;
                        final boolean pendingDownload;
                        pendingDownload = _cursor.getInt(_cursorIndexOfPendingDownload) != 0;
                        final boolean temporaryNote;
                        temporaryNote = _cursor.getInt(_cursorIndexOfTemporaryNote) != 0;
                        final String color;
                        if (_cursor.isNull(_cursorIndexOfColor)) {
                            color = null;
                        } else {
                            color = _cursor.getString(_cursorIndexOfColor);
                        }
                        final String encryptionKeyId;
                        if (_cursor.isNull(_cursorIndexOfEncryptionKeyId)) {
                            encryptionKeyId = null;
                        } else {
                            encryptionKeyId = _cursor.getString(_cursorIndexOfEncryptionKeyId);
                        }
                        final Integer encryptionSpec;
                        if (_cursor.isNull(_cursorIndexOfEncryptionSpec)) {
                            encryptionSpec = null;
                        } else {
                            encryptionSpec = _cursor.getInt(_cursorIndexOfEncryptionSpec);
                        }
                        final String encryptionIv;
                        if (_cursor.isNull(_cursorIndexOfEncryptionIv)) {
                            encryptionIv = null;
                        } else {
                            encryptionIv = _cursor.getString(_cursorIndexOfEncryptionIv);
                        }
                        final String cipherText;
                        if (_cursor.isNull(_cursorIndexOfCipherText)) {
                            cipherText = null;
                        } else {
                            cipherText = _cursor.getString(_cursorIndexOfCipherText);
                        }
                        final ReminderEntity _tmpReminderEntity;
                        // The ReminderEntity is built when either sync column is non-NULL and left
                        // null when both are NULL.
                        if ((!_cursor.isNull(_cursorIndexOfSyncConflictId) || !_cursor.isNull(_cursorIndexOfOtherSyncIssue))) {
                            final long _tmpSyncConflictId;
                            _tmpSyncConflictId = _cursor.getLong(_cursorIndexOfSyncConflictId);
                            final boolean _tmpOtherSyncIssue;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfOtherSyncIssue);
                            _tmpOtherSyncIssue = _tmp != 0;
                            _tmpReminderEntity = new ReminderEntity(_tmpSyncConflictId, _tmpOtherSyncIssue);
                        } else {
                            _tmpReminderEntity = null;
                        }
                        // The argument order matches the other full-entity mappers, with the
                        // ReminderEntity 19th.
                        _result = new NoteEntity(id,remoteId,created,updated,synced,trashed,deleted,externalId,externalRevision,externalPath,title,titleNormalized,text,textNormalized,textBeforeEdit,isLocked,notebookId,hasWarning,_tmpReminderEntity,pendingDownload,temporaryNote,color,encryptionKeyId,encryptionSpec,encryptionIv,cipherText);
                    } else {
                        // No matching row gives null, not an exception.
                        _result = null;
                    }
                    // Returns a NoteEntity or null; the finally block then releases the statement.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }

    /**
     * Maps the first row to a full NoteEntity by column name, or returns null when there is no
     * row; it serves kind 14. The column handling is the same as in queryNotesDetailed.
     */
    private Object queryFirstNoteDetailed() {
                RoomDatabase __db = this.dao.__db;
                RoomSQLiteQuery _statement = this.query;
                // The query runs immediately, and the try/finally below owns the cursor and the
                // statement.
                Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    // Every name must be present in the result; the first absent one throws before
                    // any row is read.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
                    int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
                    int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
                    int _cursorIndexOfTrashed = CursorUtil.getColumnIndexOrThrow(_cursor, "trashed");
                    int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
                    int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
                    int _cursorIndexOfExternalRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "externalRevision");
                    int _cursorIndexOfExternalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "externalPath");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfTitleNormalized = CursorUtil.getColumnIndexOrThrow(_cursor, "titleNormalized");
                    int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    int _cursorIndexOfTextNormalized = CursorUtil.getColumnIndexOrThrow(_cursor, "textNormalized");
                    int _cursorIndexOfTextBeforeEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "textBeforeEdit");
                    int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
                    int _cursorIndexOfNotebookId = CursorUtil.getColumnIndexOrThrow(_cursor, "notebookId");
                    int _cursorIndexOfHasWarning = CursorUtil.getColumnIndexOrThrow(_cursor, "hasWarning");
                    int _cursorIndexOfPendingDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingDownload");
                    int _cursorIndexOfTemporaryNote = CursorUtil.getColumnIndexOrThrow(_cursor, "temporaryNote");
                    int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    int _cursorIndexOfEncryptionKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionKeyId");
                    int _cursorIndexOfEncryptionSpec = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionSpec");
                    int _cursorIndexOfEncryptionIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionIv");
                    int _cursorIndexOfCipherText = CursorUtil.getColumnIndexOrThrow(_cursor, "cipherText");
                    int _cursorIndexOfSyncConflictId = CursorUtil.getColumnIndexOrThrow(_cursor, "syncConflictId");
                    int _cursorIndexOfOtherSyncIssue = CursorUtil.getColumnIndexOrThrow(_cursor, "otherSyncIssue");
                    // Set to the entity built from the first row, or to null when the cursor is
                    // empty.
                    NoteEntity _result;
                    // Only the first row counts here; later rows are neither read nor checked.
                    if (_cursor.moveToFirst()) {
                        final long id = _cursor.getLong(_cursorIndexOfId);
                        final String remoteId;
                        if (_cursor.isNull(_cursorIndexOfRemoteId)) {
                            remoteId = null;
                        } else {
                            remoteId = _cursor.getString(_cursorIndexOfRemoteId);
                        }
                        final long created = _cursor.getLong(_cursorIndexOfCreated);
                        final long updated = _cursor.getLong(_cursorIndexOfUpdated);
                        final boolean synced = _cursor.getInt(_cursorIndexOfSynced) != 0;
                        final boolean trashed = _cursor.getInt(_cursorIndexOfTrashed) != 0;
                        final boolean deleted = _cursor.getInt(_cursorIndexOfDeleted) != 0;
                        final String externalId;
                        if (_cursor.isNull(_cursorIndexOfExternalId)) {
                            externalId = null;
                        } else {
                            externalId = _cursor.getString(_cursorIndexOfExternalId);
                        }
                        final String externalRevision;
                        if (_cursor.isNull(_cursorIndexOfExternalRevision)) {
                            externalRevision = null;
                        } else {
                            externalRevision = _cursor.getString(_cursorIndexOfExternalRevision);
                        }
                        final String externalPath;
                        if (_cursor.isNull(_cursorIndexOfExternalPath)) {
                            externalPath = null;
                        } else {
                            externalPath = _cursor.getString(_cursorIndexOfExternalPath);
                        }
                        final String title;
                        // title is the text column read without an isNull guard.
                        title = _cursor.getString(_cursorIndexOfTitle);
                        final String titleNormalized;
                        if (_cursor.isNull(_cursorIndexOfTitleNormalized)) {
                            titleNormalized = null;
                        } else {
                            titleNormalized = _cursor.getString(_cursorIndexOfTitleNormalized);
                        }
                        final String text;
                        if (_cursor.isNull(_cursorIndexOfText)) {
                            text = null;
                        } else {
                            text = _cursor.getString(_cursorIndexOfText);
                        }
                        final String textNormalized;
                        if (_cursor.isNull(_cursorIndexOfTextNormalized)) {
                            textNormalized = null;
                        } else {
                            textNormalized = _cursor.getString(_cursorIndexOfTextNormalized);
                        }
                        final String textBeforeEdit;
                        if (_cursor.isNull(_cursorIndexOfTextBeforeEdit)) {
                            textBeforeEdit = null;
                        } else {
                            textBeforeEdit = _cursor.getString(_cursorIndexOfTextBeforeEdit);
                        }
                        final boolean isLocked;
                        isLocked = _cursor.getInt(_cursorIndexOfIsLocked) != 0;
                        final long notebookId;
                        notebookId = _cursor.getLong(_cursorIndexOfNotebookId);
                        final boolean hasWarning;
                        hasWarning = _cursor.getInt(_cursorIndexOfHasWarning) != 0;
                        final boolean pendingDownload;
                        pendingDownload = _cursor.getInt(_cursorIndexOfPendingDownload) != 0;
                        final boolean temporaryNote;
                        temporaryNote = _cursor.getInt(_cursorIndexOfTemporaryNote) != 0;
                        final String color;
                        if (_cursor.isNull(_cursorIndexOfColor)) {
                            color = null;
                        } else {
                            color = _cursor.getString(_cursorIndexOfColor);
                        }
                        final String encryptionKeyId;
                        if (_cursor.isNull(_cursorIndexOfEncryptionKeyId)) {
                            encryptionKeyId = null;
                        } else {
                            encryptionKeyId = _cursor.getString(_cursorIndexOfEncryptionKeyId);
                        }
                        final Integer encryptionSpec;
                        if (_cursor.isNull(_cursorIndexOfEncryptionSpec)) {
                            encryptionSpec = null;
                        } else {
                            // The boxed encryptionSpec keeps NULL apart from a stored 0.
                            encryptionSpec = _cursor.getInt(_cursorIndexOfEncryptionSpec);
                        }
                        final String encryptionIv;
                        if (_cursor.isNull(_cursorIndexOfEncryptionIv)) {
                            encryptionIv = null;
                        } else {
                            encryptionIv = _cursor.getString(_cursorIndexOfEncryptionIv);
                        }
                        final String cipherText;
                        if (_cursor.isNull(_cursorIndexOfCipherText)) {
                            cipherText = null;
                        } else {
                            cipherText = _cursor.getString(_cursorIndexOfCipherText);
                        }
                        final ReminderEntity _tmpReminderEntity;
                        // The rule is the same as in the other mappers: the nested entity is null
                        // only when both sync columns are NULL.
                        if ((!_cursor.isNull(_cursorIndexOfSyncConflictId) || !_cursor.isNull(_cursorIndexOfOtherSyncIssue))) {
                            final long _tmpSyncConflictId;
                            _tmpSyncConflictId = _cursor.getLong(_cursorIndexOfSyncConflictId);
                            final boolean _tmpOtherSyncIssue;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfOtherSyncIssue);
                            _tmpOtherSyncIssue = _tmp != 0;
                            _tmpReminderEntity = new ReminderEntity(_tmpSyncConflictId, _tmpOtherSyncIssue);
                        } else {
                            _tmpReminderEntity = null;
                        }
                        // The arguments use the shared 26-place order.
                        _result = new NoteEntity(id,remoteId,created,updated,synced,trashed,deleted,externalId,externalRevision,externalPath,title,titleNormalized,text,textNormalized,textBeforeEdit,isLocked,notebookId,hasWarning,_tmpReminderEntity,pendingDownload,temporaryNote,color,encryptionKeyId,encryptionSpec,encryptionIv,cipherText);
                    } else {
                        // With an empty cursor, kind 14 yields null.
                        _result = null;
                    }
                    // Returns the entity or null, after which the cursor is closed and the
                    // statement released.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }

    /**
     * Maps the first row to a full NoteEntity by column name, or returns null; it serves kind 15.
     * It is the single-row counterpart of queryNotesInline and uses the same column rules.
     */
    private Object queryFirstNoteInline() {
                RoomDatabase __db = this.dao.__db;
                RoomSQLiteQuery _statement = this.query;
                // The statement runs before try, so close and release happen only once a cursor
                // exists.
                Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    // The name lookups let the statement order its columns freely, but all 27
                    // names must be present.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
                    int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
                    int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
                    int _cursorIndexOfTrashed = CursorUtil.getColumnIndexOrThrow(_cursor, "trashed");
                    int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
                    int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
                    int _cursorIndexOfExternalRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "externalRevision");
                    int _cursorIndexOfExternalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "externalPath");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfTitleNormalized = CursorUtil.getColumnIndexOrThrow(_cursor, "titleNormalized");
                    int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    int _cursorIndexOfTextNormalized = CursorUtil.getColumnIndexOrThrow(_cursor, "textNormalized");
                    int _cursorIndexOfTextBeforeEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "textBeforeEdit");
                    int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
                    int _cursorIndexOfNotebookId = CursorUtil.getColumnIndexOrThrow(_cursor, "notebookId");
                    int _cursorIndexOfHasWarning = CursorUtil.getColumnIndexOrThrow(_cursor, "hasWarning");
                    int _cursorIndexOfPendingDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingDownload");
                    int _cursorIndexOfTemporaryNote = CursorUtil.getColumnIndexOrThrow(_cursor, "temporaryNote");
                    int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    int _cursorIndexOfEncryptionKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionKeyId");
                    int _cursorIndexOfEncryptionSpec = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionSpec");
                    int _cursorIndexOfEncryptionIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionIv");
                    int _cursorIndexOfCipherText = CursorUtil.getColumnIndexOrThrow(_cursor, "cipherText");
                    int _cursorIndexOfSyncConflictId = CursorUtil.getColumnIndexOrThrow(_cursor, "syncConflictId");
                    int _cursorIndexOfOtherSyncIssue = CursorUtil.getColumnIndexOrThrow(_cursor, "otherSyncIssue");
                    // Becomes either the mapped entity or null.
                    NoteEntity _result;
                    // An empty cursor makes moveToFirst return false and the result null; with
                    // several rows, only the first is mapped.
                    if (_cursor.moveToFirst()) {
                        final long id = _cursor.getLong(_cursorIndexOfId);
                        final String remoteId;
                        if (_cursor.isNull(_cursorIndexOfRemoteId)) {
                            remoteId = null;
                        } else {
                            remoteId = _cursor.getString(_cursorIndexOfRemoteId);
                        }
                        final long created = _cursor.getLong(_cursorIndexOfCreated);
                        final long updated = _cursor.getLong(_cursorIndexOfUpdated);
                        final boolean synced = _cursor.getInt(_cursorIndexOfSynced) != 0;
                        final boolean trashed = _cursor.getInt(_cursorIndexOfTrashed) != 0;
                        final boolean deleted = _cursor.getInt(_cursorIndexOfDeleted) != 0;
                        final String externalId;
                        if (_cursor.isNull(_cursorIndexOfExternalId)) {
                            externalId = null;
                        } else {
                            externalId = _cursor.getString(_cursorIndexOfExternalId);
                        }
                        final String externalRevision;
                        if (_cursor.isNull(_cursorIndexOfExternalRevision)) {
                            externalRevision = null;
                        } else {
                            externalRevision = _cursor.getString(_cursorIndexOfExternalRevision);
                        }
                        final String externalPath;
                        if (_cursor.isNull(_cursorIndexOfExternalPath)) {
                            externalPath = null;
                        } else {
                            externalPath = _cursor.getString(_cursorIndexOfExternalPath);
                        }
                        final String title;
                        // title has no isNull check, so a NULL title reaches the entity as
                        // whatever getString returns for it.
                        title = _cursor.getString(_cursorIndexOfTitle);
                        final String titleNormalized;
                        if (_cursor.isNull(_cursorIndexOfTitleNormalized)) {
                            titleNormalized = null;
                        } else {
                            titleNormalized = _cursor.getString(_cursorIndexOfTitleNormalized);
                        }
                        final String text;
                        if (_cursor.isNull(_cursorIndexOfText)) {
                            text = null;
                        } else {
                            text = _cursor.getString(_cursorIndexOfText);
                        }
                        final String textNormalized;
                        if (_cursor.isNull(_cursorIndexOfTextNormalized)) {
                            textNormalized = null;
                        } else {
                            textNormalized = _cursor.getString(_cursorIndexOfTextNormalized);
                        }
                        final String textBeforeEdit;
                        if (_cursor.isNull(_cursorIndexOfTextBeforeEdit)) {
                            textBeforeEdit = null;
                        } else {
                            textBeforeEdit = _cursor.getString(_cursorIndexOfTextBeforeEdit);
                        }
                        final boolean isLocked;
                        isLocked = _cursor.getInt(_cursorIndexOfIsLocked) != 0;
                        final long notebookId;
                        notebookId = _cursor.getLong(_cursorIndexOfNotebookId);
                        final boolean hasWarning;
                        hasWarning = _cursor.getInt(_cursorIndexOfHasWarning) != 0;
                        final boolean pendingDownload;
                        pendingDownload = _cursor.getInt(_cursorIndexOfPendingDownload) != 0;
                        final boolean temporaryNote;
                        temporaryNote = _cursor.getInt(_cursorIndexOfTemporaryNote) != 0;
                        final String color;
                        if (_cursor.isNull(_cursorIndexOfColor)) {
                            color = null;
                        } else {
                            color = _cursor.getString(_cursorIndexOfColor);
                        }
                        final String encryptionKeyId;
                        if (_cursor.isNull(_cursorIndexOfEncryptionKeyId)) {
                            encryptionKeyId = null;
                        } else {
                            encryptionKeyId = _cursor.getString(_cursorIndexOfEncryptionKeyId);
                        }
                        final Integer encryptionSpec;
                        if (_cursor.isNull(_cursorIndexOfEncryptionSpec)) {
                            encryptionSpec = null;
                        } else {
                            // getInt runs only when the column is not NULL, so the boxed spec is
                            // null exactly when the stored value is NULL.
                            encryptionSpec = _cursor.getInt(_cursorIndexOfEncryptionSpec);
                        }
                        final String encryptionIv;
                        if (_cursor.isNull(_cursorIndexOfEncryptionIv)) {
                            encryptionIv = null;
                        } else {
                            encryptionIv = _cursor.getString(_cursorIndexOfEncryptionIv);
                        }
                        final String cipherText;
                        if (_cursor.isNull(_cursorIndexOfCipherText)) {
                            cipherText = null;
                        } else {
                            cipherText = _cursor.getString(_cursorIndexOfCipherText);
                        }
                        final ReminderEntity _tmpReminderEntity;
                        // The ReminderEntity exists when either sync column has a value and is
                        // null when both are NULL.
                        if ((!_cursor.isNull(_cursorIndexOfSyncConflictId) || !_cursor.isNull(_cursorIndexOfOtherSyncIssue))) {
                            final long _tmpSyncConflictId;
                            _tmpSyncConflictId = _cursor.getLong(_cursorIndexOfSyncConflictId);
                            final boolean _tmpOtherSyncIssue;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfOtherSyncIssue);
                            _tmpOtherSyncIssue = _tmp != 0;
                            _tmpReminderEntity = new ReminderEntity(_tmpSyncConflictId, _tmpOtherSyncIssue);
                        } else {
                            _tmpReminderEntity = null;
                        }
                        // The constructor order is the same as in the other full-entity mappers.
                        _result = new NoteEntity(id,remoteId,created,updated,synced,trashed,deleted,externalId,externalRevision,externalPath,title,titleNormalized,text,textNormalized,textBeforeEdit,isLocked,notebookId,hasWarning,_tmpReminderEntity,pendingDownload,temporaryNote,color,encryptionKeyId,encryptionSpec,encryptionIv,cipherText);
                    } else {
                        // No row gives null.
                        _result = null;
                    }
                    // The cursor is closed and the statement released after this return, whichever
                    // branch produced the result.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }

    /**
     * Maps the first row to a full NoteEntity by column name, or returns null when there is none;
     * it serves kind 16. Unlike queryNotesWithGroup, which builds positional previews from every
     * row, it resolves all 27 names and builds a full entity.
     */
    private Object queryFirstNoteWithGroup() {
                RoomDatabase __db = this.dao.__db;
                RoomSQLiteQuery _statement = this.query;
                // The statement runs once, and at most its first row is mapped.
                Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    // Because this mapper looks columns up by name, its statement must return all
                    // 27 names, not the 11 positional columns that queryNotesWithGroup reads.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
                    int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
                    int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
                    int _cursorIndexOfTrashed = CursorUtil.getColumnIndexOrThrow(_cursor, "trashed");
                    int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
                    int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
                    int _cursorIndexOfExternalRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "externalRevision");
                    int _cursorIndexOfExternalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "externalPath");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfTitleNormalized = CursorUtil.getColumnIndexOrThrow(_cursor, "titleNormalized");
                    int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    int _cursorIndexOfTextNormalized = CursorUtil.getColumnIndexOrThrow(_cursor, "textNormalized");
                    int _cursorIndexOfTextBeforeEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "textBeforeEdit");
                    int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
                    int _cursorIndexOfNotebookId = CursorUtil.getColumnIndexOrThrow(_cursor, "notebookId");
                    int _cursorIndexOfHasWarning = CursorUtil.getColumnIndexOrThrow(_cursor, "hasWarning");
                    int _cursorIndexOfPendingDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingDownload");
                    int _cursorIndexOfTemporaryNote = CursorUtil.getColumnIndexOrThrow(_cursor, "temporaryNote");
                    int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    int _cursorIndexOfEncryptionKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionKeyId");
                    int _cursorIndexOfEncryptionSpec = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionSpec");
                    int _cursorIndexOfEncryptionIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionIv");
                    int _cursorIndexOfCipherText = CursorUtil.getColumnIndexOrThrow(_cursor, "cipherText");
                    int _cursorIndexOfSyncConflictId = CursorUtil.getColumnIndexOrThrow(_cursor, "syncConflictId");
                    int _cursorIndexOfOtherSyncIssue = CursorUtil.getColumnIndexOrThrow(_cursor, "otherSyncIssue");
                    // Set on both branches below: the mapped entity, or null.
                    NoteEntity _result;
                    // moveToFirst returns false when there are no rows, which leads to null;
                    // otherwise only the first row is used.
                    if (_cursor.moveToFirst()) {
                        final long id = _cursor.getLong(_cursorIndexOfId);
                        final String remoteId;
                        if (_cursor.isNull(_cursorIndexOfRemoteId)) {
                            remoteId = null;
                        } else {
                            remoteId = _cursor.getString(_cursorIndexOfRemoteId);
                        }
                        final long created = _cursor.getLong(_cursorIndexOfCreated);
                        final long updated = _cursor.getLong(_cursorIndexOfUpdated);
                        final boolean synced = _cursor.getInt(_cursorIndexOfSynced) != 0;
                        final boolean trashed = _cursor.getInt(_cursorIndexOfTrashed) != 0;
                        final boolean deleted = _cursor.getInt(_cursorIndexOfDeleted) != 0;
                        final String externalId;
                        if (_cursor.isNull(_cursorIndexOfExternalId)) {
                            externalId = null;
                        } else {
                            externalId = _cursor.getString(_cursorIndexOfExternalId);
                        }
                        final String externalRevision;
                        if (_cursor.isNull(_cursorIndexOfExternalRevision)) {
                            externalRevision = null;
                        } else {
                            externalRevision = _cursor.getString(_cursorIndexOfExternalRevision);
                        }
                        final String externalPath;
                        if (_cursor.isNull(_cursorIndexOfExternalPath)) {
                            externalPath = null;
                        } else {
                            externalPath = _cursor.getString(_cursorIndexOfExternalPath);
                        }
                        final String title;
                        // title is read without an isNull guard, as in the other name-based
                        // mappers.
                        title = _cursor.getString(_cursorIndexOfTitle);
                        final String titleNormalized;
                        if (_cursor.isNull(_cursorIndexOfTitleNormalized)) {
                            titleNormalized = null;
                        } else {
                            titleNormalized = _cursor.getString(_cursorIndexOfTitleNormalized);
                        }
                        final String text;
                        if (_cursor.isNull(_cursorIndexOfText)) {
                            text = null;
                        } else {
                            text = _cursor.getString(_cursorIndexOfText);
                        }
                        final String textNormalized;
                        if (_cursor.isNull(_cursorIndexOfTextNormalized)) {
                            textNormalized = null;
                        } else {
                            textNormalized = _cursor.getString(_cursorIndexOfTextNormalized);
                        }
                        final String textBeforeEdit;
                        if (_cursor.isNull(_cursorIndexOfTextBeforeEdit)) {
                            textBeforeEdit = null;
                        } else {
                            textBeforeEdit = _cursor.getString(_cursorIndexOfTextBeforeEdit);
                        }
                        final boolean isLocked;
                        isLocked = _cursor.getInt(_cursorIndexOfIsLocked) != 0;
                        final long notebookId;
                        notebookId = _cursor.getLong(_cursorIndexOfNotebookId);
                        final boolean hasWarning;
                        hasWarning = _cursor.getInt(_cursorIndexOfHasWarning) != 0;
                        final boolean pendingDownload;
                        pendingDownload = _cursor.getInt(_cursorIndexOfPendingDownload) != 0;
                        final boolean temporaryNote;
                        temporaryNote = _cursor.getInt(_cursorIndexOfTemporaryNote) != 0;
                        final String color;
                        if (_cursor.isNull(_cursorIndexOfColor)) {
                            color = null;
                        } else {
                            color = _cursor.getString(_cursorIndexOfColor);
                        }
                        final String encryptionKeyId;
                        if (_cursor.isNull(_cursorIndexOfEncryptionKeyId)) {
                            encryptionKeyId = null;
                        } else {
                            encryptionKeyId = _cursor.getString(_cursorIndexOfEncryptionKeyId);
                        }
                        final Integer encryptionSpec;
                        if (_cursor.isNull(_cursorIndexOfEncryptionSpec)) {
                            encryptionSpec = null;
                        } else {
                            encryptionSpec = _cursor.getInt(_cursorIndexOfEncryptionSpec);
                        }
                        final String encryptionIv;
                        if (_cursor.isNull(_cursorIndexOfEncryptionIv)) {
                            encryptionIv = null;
                        } else {
                            encryptionIv = _cursor.getString(_cursorIndexOfEncryptionIv);
                        }
                        final String cipherText;
                        if (_cursor.isNull(_cursorIndexOfCipherText)) {
                            cipherText = null;
                        } else {
                            cipherText = _cursor.getString(_cursorIndexOfCipherText);
                        }
                        final ReminderEntity _tmpReminderEntity;
                        // The nested entity is null only when both sync columns are NULL.
                        if ((!_cursor.isNull(_cursorIndexOfSyncConflictId) || !_cursor.isNull(_cursorIndexOfOtherSyncIssue))) {
                            final long _tmpSyncConflictId;
                            _tmpSyncConflictId = _cursor.getLong(_cursorIndexOfSyncConflictId);
                            final boolean _tmpOtherSyncIssue;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfOtherSyncIssue);
                            _tmpOtherSyncIssue = _tmp != 0;
                            _tmpReminderEntity = new ReminderEntity(_tmpSyncConflictId, _tmpOtherSyncIssue);
                        } else {
                            _tmpReminderEntity = null;
                        }
                        // The arguments are in the shared 26-place order, with the ReminderEntity
                        // 19th.
                        _result = new NoteEntity(id,remoteId,created,updated,synced,trashed,deleted,externalId,externalRevision,externalPath,title,titleNormalized,text,textNormalized,textBeforeEdit,isLocked,notebookId,hasWarning,_tmpReminderEntity,pendingDownload,temporaryNote,color,encryptionKeyId,encryptionSpec,encryptionIv,cipherText);
                    } else {
                        // An empty result yields null for kind 16.
                        _result = null;
                    }
                    // Returns the entity or null, and the finally block then releases the
                    // statement.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }

    // Reads a projection by fixed column positions; columns 9 and 10 hold the sync issue pair.
    private Object queryNoteList() {
                // Serves kind 23 and reads at least 19 columns, positions 0 to 18; no name lookups
                // check their order.
                RoomDatabase __db = this.dao.__db;
                RoomSQLiteQuery _statement = this.query;
                // The query runs before try; positional reads begin as soon as the first row is
                // reached.
                Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    // An empty result gives an empty list, and the list is sized from the row
                    // count.
                    ArrayList _result = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        NoteEntity _item;
                        // Positions 0 and 1 hold id and remoteId; id has no NULL check, while
                        // remoteId maps NULL to null.
                        final long id = _cursor.getLong(0);
                        final String remoteId;
                        if (_cursor.isNull(1)) {
                            remoteId = null;
                        } else {
                            remoteId = _cursor.getString(1);
                        }
                        final String title;
                        // Position 2 holds the title and is read without an isNull check;
                        // positions 3 to 5 hold the normalized title, the text and the normalized
                        // text, each with a NULL check.
                        title = _cursor.getString(2);
                        final String titleNormalized;
                        if (_cursor.isNull(3)) {
                            titleNormalized = null;
                        } else {
                            titleNormalized = _cursor.getString(3);
                        }
                        final String text;
                        if (_cursor.isNull(4)) {
                            text = null;
                        } else {
                            text = _cursor.getString(4);
                        }
                        final String textNormalized;
                        if (_cursor.isNull(5)) {
                            textNormalized = null;
                        } else {
                            textNormalized = _cursor.getString(5);
                        }
                        final boolean isLocked;
                        // Positions 6, 7 and 8 feed isLocked, notebookId and hasWarning; the two
                        // flags use the nonzero rule.
                        isLocked = _cursor.getInt(6) != 0;
                        final long notebookId;
                        notebookId = _cursor.getLong(7);
                        final boolean hasWarning;
                        hasWarning = _cursor.getInt(8) != 0;
                        final boolean pendingDownload;
                        // pendingDownload is at position 11 and temporaryNote at 12, because 9 and
                        // 10 are left for the sync pair.
                        pendingDownload = _cursor.getInt(11) != 0;
                        final boolean temporaryNote;
                        temporaryNote = _cursor.getInt(12) != 0;
                        final String color;
                        if (_cursor.isNull(13)) {
                            color = null;
                        } else {
                            color = _cursor.getString(13);
                        }
                        final long created;
                        // The timestamps come late in this projection: created at 14 and updated
                        // at 15.
                        created = _cursor.getLong(14);
                        final long updated;
                        updated = _cursor.getLong(15);
                        final boolean synced;
                        // Positions 16, 17 and 18 feed synced, trashed and deleted. The deleted
                        // flag at 18 is the highest position read, so a statement with fewer than
                        // 19 columns fails on its first row.
                        synced = _cursor.getInt(16) != 0;
                        final boolean trashed;
                        trashed = _cursor.getInt(17) != 0;
                        final boolean deleted;
                        deleted = _cursor.getInt(18) != 0;
                        final ReminderEntity _tmpReminderEntity;
                        // The ReminderEntity is built from positions 9 and 10 when either is
                        // non-NULL and is null when both are NULL.
                        if ((!_cursor.isNull(9) || !_cursor.isNull(10))) {
                            final long _tmpSyncConflictId;
                            _tmpSyncConflictId = _cursor.getLong(9);
                            final boolean _tmpOtherSyncIssue;
                            final int _tmp;
                            _tmp = _cursor.getInt(10);
                            _tmpOtherSyncIssue = _tmp != 0;
                            _tmpReminderEntity = new ReminderEntity(_tmpSyncConflictId, _tmpOtherSyncIssue);
                        } else {
                            _tmpReminderEntity = null;
                        }
                        // Fields this projection does not return are passed as literal nulls:
                        // externalId, externalRevision, externalPath, textBeforeEdit and the four
                        // encryption values. Entities from kind 23 never carry them, whatever the
                        // table stores.
                        _item = new NoteEntity(id,remoteId,created,updated,synced,trashed,deleted,null,null,null,title,titleNormalized,text,textNormalized,null,isLocked,notebookId,hasWarning,_tmpReminderEntity,pendingDownload,temporaryNote,color,null,null,null,null);
                        _result.add(_item);
                    }
                    // Returns the list, which is empty when no rows matched.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }

    /**
     * Runs the branch that queryKind selects and returns its result typed as Object. Depending on
     * the kind, that is a list of NoteEntity, a list of NotePreviewEntity, a single NoteEntity or
     * null, or an Integer. Every branch releases the statement before returning or throwing, and
     * any exception from the cursor reaches the caller.
     */
    @Override
    public Object call() {
        // queryKind is final, so the branch is fixed for the life of the instance.
        switch(queryKind) {
            // Kinds 0 and 7 both use the full by-name list mapping of queryNotes.
            case 0:
                return queryNotes();
            // Kinds 1 and 8 share queryNotesAssigned.
            case 1:
                return queryNotesAssigned();
            // Kind 2 is the positional preview mapping; it needs the 11-column order, not column
            // names.
            case 2:
                return queryNotesWithGroup();
            // Kinds 3 and 9 share queryNotesTemp.
            case 3:
                return queryNotesTemp();
            // Kinds 4 and 10 share queryNotesDetailed.
            case 4:
                return queryNotesDetailed();
            // Kinds 5 and 22 share queryNotesInline.
            case 5:
                return queryNotesInline();
            // Kind 6 uses the same positional preview mapping as kind 2.
            case 6:
                return queryNotesWithAll();
            case 7:
                return queryNotes();
            case 8:
                return queryNotesAssigned();
            case 9:
                return queryNotesTemp();
            case 10:
                return queryNotesDetailed();
            // Kinds 11 to 16 are the single-row shapes. Each returns a NoteEntity built by name
            // from the first row, or null when there is none.
            case 11:
                return queryFirstNote();
            case 12:
                return queryFirstNoteAssigned();
            case 13:
                return queryFirstNoteTemp();
            case 14:
                return queryFirstNoteDetailed();
            case 15:
                return queryFirstNoteInline();
            case 16:
                return queryFirstNoteWithGroup();
            // Kinds 17 to 21 return an Integer read from column 0 of the first row. A result of 42
            // returns 42, and an empty cursor returns 0 instead of null.
            case 17:
                {
                        RoomDatabase __db = this.dao.__db;
                        RoomSQLiteQuery _statement = this.query;
                        Cursor _cursor = DBUtil.query(__db, _statement, false);
                        try {
                            // _result is boxed so it can be returned as Object, but neither branch
                            // ever leaves it null.
                            Integer _result;
                            if (_cursor.moveToFirst()) {
                                final int _tmp;
                                // Only column 0 of the first row is read; any other columns or
                                // rows are ignored.
                                _tmp = _cursor.getInt(0);
                                _result = _tmp;
                            } else {
                                // No row gives 0, so callers cannot tell an empty result from a
                                // stored 0.
                                _result = 0;
                            }
                            // The finally block below closes the cursor and releases the statement
                            // after this return, as in the mappers.
                            return _result;
                        } finally {
                            _cursor.close();
                            _statement.release();
                        }
                    }
            // Kind 18 repeats the kind 17 block: the first column of the first row as an Integer,
            // or 0 when there is no row.
            case 18:
                {
                        RoomDatabase __db = this.dao.__db;
                        RoomSQLiteQuery _statement = this.query;
                        Cursor _cursor = DBUtil.query(__db, _statement, false);
                        try {
                            Integer _result;
                            if (_cursor.moveToFirst()) {
                                final int _tmp;
                                // A single getInt reads the value; any conversion from a
                                // non-integer column is left to the cursor.
                                _tmp = _cursor.getInt(0);
                                _result = _tmp;
                            } else {
                                // An empty cursor gives 0 here as well.
                                _result = 0;
                            }
                            return _result;
                        } finally {
                            _cursor.close();
                            _statement.release();
                        }
                    }
            // Kind 19 uses the same single-integer read: column 0 of row 0, or 0.
            case 19:
                {
                        RoomDatabase __db = this.dao.__db;
                        RoomSQLiteQuery _statement = this.query;
                        Cursor _cursor = DBUtil.query(__db, _statement, false);
                        try {
                            Integer _result;
                            if (_cursor.moveToFirst()) {
                                final int _tmp;
                                _tmp = _cursor.getInt(0);
                                _result = _tmp;
                            } else {
                                // No row gives 0.
                                _result = 0;
                            }
                            return _result;
                        } finally {
                            _cursor.close();
                            _statement.release();
                        }
                    }
            // Kind 20 is again column 0 of the first row, or 0 when the cursor is empty.
            case 20:
                {
                        RoomDatabase __db = this.dao.__db;
                        RoomSQLiteQuery _statement = this.query;
                        Cursor _cursor = DBUtil.query(__db, _statement, false);
                        try {
                            Integer _result;
                            if (_cursor.moveToFirst()) {
                                final int _tmp;
                                _tmp = _cursor.getInt(0);
                                _result = _tmp;
                            } else {
                                // An empty result gives 0, not null.
                                _result = 0;
                            }
                            return _result;
                        } finally {
                            _cursor.close();
                            _statement.release();
                        }
                    }
            // Kind 21 repeats the single-integer read a fifth time.
            case 21:
                {
                        RoomDatabase __db = this.dao.__db;
                        RoomSQLiteQuery _statement = this.query;
                        Cursor _cursor = DBUtil.query(__db, _statement, false);
                        try {
                            Integer _result;
                            if (_cursor.moveToFirst()) {
                                final int _tmp;
                                _tmp = _cursor.getInt(0);
                                _result = _tmp;
                            } else {
                                // As in kinds 17 to 20, an empty cursor returns 0.
                                _result = 0;
                            }
                            return _result;
                        } finally {
                            _cursor.close();
                            _statement.release();
                        }
                    }
            case 22:
                return queryNotesInline();
            // Kind 23 is the 19-column positional list mapping.
            case 23:
                return queryNoteList();
            // Any value without its own case, such as 24 or -1, arrives here. This branch maps
            // every row by position, reading at least 17 columns (positions 0 to 16).
            default:
                {
                RoomDatabase __db = this.dao.__db;
                RoomSQLiteQuery _statement = this.query;
                Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    // Presized by row count, so an empty result gives an empty list.
                    ArrayList _result = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        NoteEntity _item;
                        // Positions 0 to 3 feed id, remoteId, title and text. Only remoteId and
                        // text are checked for NULL.
                        final long id = _cursor.getLong(0);
                        final String remoteId;
                        if (_cursor.isNull(1)) {
                            remoteId = null;
                        } else {
                            remoteId = _cursor.getString(1);
                        }
                        final String title;
                        title = _cursor.getString(2);
                        final String text;
                        if (_cursor.isNull(3)) {
                            text = null;
                        } else {
                            text = _cursor.getString(3);
                        }
                        final boolean isLocked;
                        // Positions 4, 5 and 6 feed isLocked, notebookId and hasWarning, and the
                        // two flags use the nonzero rule.
                        isLocked = _cursor.getInt(4) != 0;
                        final long notebookId;
                        notebookId = _cursor.getLong(5);
                        final boolean hasWarning;
                        hasWarning = _cursor.getInt(6) != 0;
                        final boolean pendingDownload;
                        // pendingDownload is at position 9 and temporaryNote at 10, because 7 and
                        // 8 hold the sync pair.
                        pendingDownload = _cursor.getInt(9) != 0;
                        final boolean temporaryNote;
                        temporaryNote = _cursor.getInt(10) != 0;
                        final String color;
                        // Position 11, the color, is the only nullable column in this range and
                        // maps NULL to null.
                        if (_cursor.isNull(11)) {
                            color = null;
                        } else {
                            color = _cursor.getString(11);
                        }
                        final long created;
                        // created and updated come from positions 12 and 13, and synced, trashed
                        // and deleted from 14 to 16, so the statement must return at least 17
                        // columns.
                        created = _cursor.getLong(12);
                        final long updated;
                        updated = _cursor.getLong(13);
                        final boolean synced;
                        synced = _cursor.getInt(14) != 0;
                        final boolean trashed;
                        trashed = _cursor.getInt(15) != 0;
                        final boolean deleted;
                        deleted = _cursor.getInt(16) != 0;
                        final ReminderEntity _tmpReminderEntity;
                        // The ReminderEntity comes from positions 7 and 8 when either is non-NULL
                        // and is null when both are NULL.
                        if ((!_cursor.isNull(7) || !_cursor.isNull(8))) {
                            final long _tmpSyncConflictId;
                            _tmpSyncConflictId = _cursor.getLong(7);
                            final boolean _tmpOtherSyncIssue;
                            final int _tmp;
                            _tmp = _cursor.getInt(8);
                            _tmpOtherSyncIssue = _tmp != 0;
                            _tmpReminderEntity = new ReminderEntity(_tmpSyncConflictId, _tmpOtherSyncIssue);
                        } else {
                            _tmpReminderEntity = null;
                        }
                        // These nine locals are fixed at null because this projection returns no
                        // such columns. The entities from this branch therefore never carry
                        // normalized text, textBeforeEdit, external revision or path, or
                        // encryption data.
                        final String externalRevision = null;
                        final String externalPath = null;
                        final String titleNormalized = null;
                        final String textNormalized = null;
                        final String textBeforeEdit = null;
                        final String encryptionKeyId = null;
                        final Integer encryptionSpec = null;
                        final String encryptionIv = null;
                        final String cipherText = null;
                        // externalId is passed as a literal null in eighth place, and the
                        // remaining nulls come from the locals above, in the shared 26-argument
                        // order.
                        _item = new NoteEntity(id,remoteId,created,updated,synced,trashed,deleted,null,externalRevision,externalPath,title,titleNormalized,text,textNormalized,textBeforeEdit,isLocked,notebookId,hasWarning,_tmpReminderEntity,pendingDownload,temporaryNote,color,encryptionKeyId,encryptionSpec,encryptionIv,cipherText);
                        _result.add(_item);
                    }
                    // Returns the list of rows mapped by position; as in the other list branches,
                    // it is empty rather than null when nothing matched.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }
    }
}
