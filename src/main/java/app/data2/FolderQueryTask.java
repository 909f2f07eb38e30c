/*
 * Runs one prepared Room query against the folder DAO's database and turns the resulting cursor
 * into the result shape chosen by the integer kind. The constructor only stores the DAO, the query
 * and the kind. call() switches on kind, and each branch opens a cursor, reads it and closes it in
 * a finally block. Folder mapping reads the same twelve named columns in every branch and returns
 * either every row as a list or only the first row, with null when there is none. Other kinds
 * return a list of Long, a list of Integer, or one Integer that is 0 when no row exists; every
 * kind except 2 releases the query once its read ends.
 */
package app.data2;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import app.keystore.QueryUtil;
import app.keystore.UntypedDecoder;
import androidx.room.RoomSQLiteQuery;
import model.Folder;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/* Runs one of the folder DAO's queries, picked by kind, and maps the cursor rows. */
public final class FolderQueryTask implements Callable {
    /**
     * Selects the branch in call(): kinds 0 to 3 and any value outside 0 to 14 give an ArrayList
     * of Folder, 4 a list of Long, 5 to 10 a single Folder or null, 11 a list of Integer, and 12
     * to 14 a single Integer. finalize() also checks it, and releases the query there only when it
     * equals 2.
     */
    public final int kind;
    /**
     * Only its database field is read, and it supplies the RoomDatabase that every branch queries.
     */
    public final FolderDao dao;
    /**
     * The bound statement that every branch executes. For every kind except 2, call() releases it
     * in its finally block, so a task of those kinds should run call() only once.
     */
    public final RoomSQLiteQuery query;

    /**
     * Stores the arguments without checking them. A null dao only fails later, with a
     * NullPointerException when call() reads dao.database. An unlisted kind is not rejected here
     * and later falls through to the default branch.
     */
    public FolderQueryTask(FolderDao dao, RoomSQLiteQuery query, int i) {
        this.kind = i;
        this.dao = dao;
        this.query = query;
    }

    /**
     * Handles kind 8 by mapping at most one row to a Folder. The column indexes are resolved
     * first, then moveToFirst() decides between mapping row one and returning null, and any later
     * rows are ignored. Its body matches the inline branches for kinds 5 to 7 and the helpers for
     * 9 and 10, so a change to the Folder mapping must be repeated in all six places.
     */
    private final Object firstFolderForKind8() {
        // This line needs a non-null dao; otherwise it throws before any cursor exists, so nothing
        // needs closing.
        RoomDatabase database = this.dao.database;
        RoomSQLiteQuery roomSqlQuery = this.query;
        // The cursor is opened before the try. If this call throws, control never enters the block
        // below, so neither the close nor the release in the finally block runs for this attempt.
        Cursor cursor = QueryUtil.query(database, roomSqlQuery, false);
        try {
            // All twelve indexes are resolved by name before the cursor moves, and the reads below
            // use these ints. The mapping therefore depends on column names rather than on the
            // order in which the query lists its columns.
            int idColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "id");
            int remoteIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "remoteId");
            int titleColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "title");
            int isLockedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "isLocked");
            int parentIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "parentId");
            int createdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "created");
            int updatedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "updated");
            int syncedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "synced");
            int deletedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "deleted");
            int externalIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "externalId");
            int externalPathColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "externalPath");
            int isDefaultColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "isDefault");
            Folder folder;
            // moveToFirst() returns false only for an empty result, and that is the only path that
            // returns null. If the query yields three rows, only the first is turned into a
            // Folder.
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(idColumn);
                // Only remoteId, externalId and externalPath are tested with isNull, so a SQL NULL
                // in those columns becomes a Java null. title and the numeric columns are read
                // without that test.
                String remoteId = cursor.isNull(remoteIdColumn) ? null : cursor.getString(remoteIdColumn);
                String title = cursor.getString(titleColumn);
                // Flags are stored as integers and any nonzero value counts as true. A stored 1 or
                // 2 gives true; only 0 gives false.
                boolean isLocked = cursor.getInt(isLockedColumn) != 0;
                long parentId = cursor.getLong(parentIdColumn);
                long created = cursor.getLong(createdColumn);
                long updated = cursor.getLong(updatedColumn);
                boolean synced = cursor.getInt(syncedColumn) != 0;
                boolean deleted = cursor.getInt(deletedColumn) != 0;
                String externalId = cursor.isNull(externalIdColumn) ? null : cursor.getString(externalIdColumn);
                String externalPath = cursor.isNull(externalPathColumn) ? null : cursor.getString(externalPathColumn);
                // The constructor takes eleven values in a fixed positional order, so swapping two
                // long arguments such as created and updated would still compile. isDefault is not
                // a constructor argument and is set on the next line.
                folder = new Folder(id, remoteId, title, isLocked, parentId, created, updated, synced, deleted, externalId, externalPath);
                folder.isDefault = cursor.getInt(isDefaultColumn) != 0;
            } else {
                folder = null;
            }
            return folder;
        } finally {
            // The finally block runs whether the mapping returns a Folder, returns null or throws
            // partway. The cursor is always closed before the query is released.
            cursor.close();
            roomSqlQuery.release();
        }
    }

    /**
     * Handles kind 9 with the same first-row-or-null mapping as kind 8. The Folder comes from
     * whichever row the query returns first, and null comes back only when no row matched.
     */
    private final Object firstFolderForKind9() {
        RoomDatabase database = this.dao.database;
        RoomSQLiteQuery roomSqlQuery = this.query;
        Cursor cursor = QueryUtil.query(database, roomSqlQuery, false);
        try {
            // Each index is looked up once per call rather than once per read, so the reads that
            // follow only index into the current row.
            int idColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "id");
            int remoteIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "remoteId");
            int titleColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "title");
            int isLockedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "isLocked");
            int parentIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "parentId");
            int createdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "created");
            int updatedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "updated");
            int syncedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "synced");
            int deletedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "deleted");
            int externalIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "externalId");
            int externalPathColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "externalPath");
            int isDefaultColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "isDefault");
            Folder folder;
            // An empty cursor skips the whole mapping block and leaves folder null, so no column
            // value is read at all.
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(idColumn);
                String remoteId = cursor.isNull(remoteIdColumn) ? null : cursor.getString(remoteIdColumn);
                String title = cursor.getString(titleColumn);
                boolean isLocked = cursor.getInt(isLockedColumn) != 0;
                long parentId = cursor.getLong(parentIdColumn);
                long created = cursor.getLong(createdColumn);
                long updated = cursor.getLong(updatedColumn);
                boolean synced = cursor.getInt(syncedColumn) != 0;
                boolean deleted = cursor.getInt(deletedColumn) != 0;
                String externalId = cursor.isNull(externalIdColumn) ? null : cursor.getString(externalIdColumn);
                String externalPath = cursor.isNull(externalPathColumn) ? null : cursor.getString(externalPathColumn);
                folder = new Folder(id, remoteId, title, isLocked, parentId, created, updated, synced, deleted, externalId, externalPath);
                // isDefault follows the same nonzero-is-true rule as the other flags: a stored 0
                // marks the Folder as not default, and any other integer marks it as default.
                folder.isDefault = cursor.getInt(isDefaultColumn) != 0;
            } else {
                folder = null;
            }
            return folder;
        } finally {
            cursor.close();
            // The release happens on every exit from this method, including when a column read
            // throws, so a kind-9 task cannot be reused afterwards.
            roomSqlQuery.release();
        }
    }

    /**
     * Handles kind 10, with the same steps and result as the kind 8 and 9 helpers. It returns
     * Object so that call() can pass the Folder or the null back unchanged.
     */
    private final Object firstFolderForKind10() {
        RoomDatabase database = this.dao.database;
        RoomSQLiteQuery roomSqlQuery = this.query;
        Cursor cursor = QueryUtil.query(database, roomSqlQuery, false);
        try {
            int idColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "id");
            int remoteIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "remoteId");
            int titleColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "title");
            int isLockedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "isLocked");
            int parentIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "parentId");
            int createdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "created");
            int updatedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "updated");
            int syncedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "synced");
            int deletedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "deleted");
            int externalIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "externalId");
            int externalPathColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "externalPath");
            int isDefaultColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "isDefault");
            Folder folder;
            // With one or more rows the cursor now sits on row one, and every getter below reads
            // from that row only.
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(idColumn);
                String remoteId = cursor.isNull(remoteIdColumn) ? null : cursor.getString(remoteIdColumn);
                String title = cursor.getString(titleColumn);
                boolean isLocked = cursor.getInt(isLockedColumn) != 0;
                long parentId = cursor.getLong(parentIdColumn);
                long created = cursor.getLong(createdColumn);
                long updated = cursor.getLong(updatedColumn);
                boolean synced = cursor.getInt(syncedColumn) != 0;
                boolean deleted = cursor.getInt(deletedColumn) != 0;
                String externalId = cursor.isNull(externalIdColumn) ? null : cursor.getString(externalIdColumn);
                String externalPath = cursor.isNull(externalPathColumn) ? null : cursor.getString(externalPathColumn);
                folder = new Folder(id, remoteId, title, isLocked, parentId, created, updated, synced, deleted, externalId, externalPath);
                folder.isDefault = cursor.getInt(isDefaultColumn) != 0;
            } else {
                folder = null;
            }
            // The caller receives null for "no match", so it has to check before using the Folder.
            return folder;
        } finally {
            cursor.close();
            roomSqlQuery.release();
        }
    }

    /**
     * Handles kind 13: returns the integer in column 0 of the first row, or 0 when the query
     * produced no rows. A returned 0 therefore looks the same whether the result was empty or its
     * first value was 0. Kinds 12 and 14 compute the same thing.
     */
    private final Object firstIntForKind13() {
        RoomDatabase database = this.dao.database;
        RoomSQLiteQuery roomSqlQuery = this.query;
        Cursor cursor = QueryUtil.query(database, roomSqlQuery, false);
        try {
            // The conditional mixes Integer and int, so the Integer is unboxed and the int result
            // is boxed again on assignment. A first row holding 5 yields 5, and an empty cursor
            // yields 0, never null.
            Integer value = cursor.moveToFirst() ? Integer.valueOf(cursor.getInt(0)) : 0;
            return value;
        } finally {
            cursor.close();
            roomSqlQuery.release();
        }
    }

    /**
     * Handles kind 14 with the same first-int-or-zero logic. It reads only column 0 by position,
     * so extra columns and any rows after the first have no effect.
     */
    private final Object firstIntForKind14() {
        RoomDatabase database = this.dao.database;
        RoomSQLiteQuery roomSqlQuery = this.query;
        Cursor cursor = QueryUtil.query(database, roomSqlQuery, false);
        try {
            // getInt(0) reads by position rather than by name, so the wanted value must be the
            // first column the query selects.
            Integer value = cursor.moveToFirst() ? Integer.valueOf(cursor.getInt(0)) : 0;
            return value;
        } finally {
            cursor.close();
            // The query is released here as in the other helpers, which makes the task single-use
            // for kind 14.
            roomSqlQuery.release();
        }
    }

    /**
     * Dispatches on kind and returns the result as a plain Object, so each caller must cast to the
     * shape its kind produces. Kinds 8, 9, 10, 13 and 14 delegate to the private helpers, and the
     * other listed kinds run inline. Any kind outside 0 to 14, such as 15 or -1, reaches the
     * default branch.
     */
    @Override // java.util.concurrent.Callable
    public final Object call() {
        int i = this.kind;
        switch (i) {
            // Returns every row as a Folder, in the order the cursor delivers them. An empty
            // result gives an empty ArrayList rather than null. Kinds 1, 3 and the default branch
            // build the same list and release the query in the same way.
            case 0: {
                RoomDatabase database = this.dao.database;
                RoomSQLiteQuery roomSqlQuery = this.query;
                Cursor cursor = QueryUtil.query(database, roomSqlQuery, false);
                try {
                    int idColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "id");
                    int remoteIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "remoteId");
                    int titleColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "title");
                    int isLockedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "isLocked");
                    int parentIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "parentId");
                    int createdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "created");
                    int updatedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "updated");
                    int syncedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "synced");
                    int deletedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "deleted");
                    int externalIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "externalId");
                    int externalPathColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "externalPath");
                    int isDefaultColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "isDefault");
                    // The list is presized to getCount(). With 4 rows, adding all of them needs no
                    // internal growth, and a count of 0 still produces a usable empty list.
                    ArrayList folders = new ArrayList(cursor.getCount());
                    // A freshly returned cursor sits before the first row, so the first
                    // moveToNext() lands on row one. The loop ends after the last row without
                    // skipping any rows.
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(idColumn);
                        String remoteId = cursor.isNull(remoteIdColumn) ? null : cursor.getString(remoteIdColumn);
                        String title = cursor.getString(titleColumn);
                        boolean isLocked = cursor.getInt(isLockedColumn) != 0;
                        long parentId = cursor.getLong(parentIdColumn);
                        long created = cursor.getLong(createdColumn);
                        long updated = cursor.getLong(updatedColumn);
                        boolean synced = cursor.getInt(syncedColumn) != 0;
                        boolean deleted = cursor.getInt(deletedColumn) != 0;
                        String externalId = cursor.isNull(externalIdColumn) ? null : cursor.getString(externalIdColumn);
                        String externalPath = cursor.isNull(externalPathColumn) ? null : cursor.getString(externalPathColumn);
                        Folder folder = new Folder(id, remoteId, title, isLocked, parentId, created, updated, synced, deleted, externalId, externalPath);
                        folder.isDefault = cursor.getInt(isDefaultColumn) != 0;
                        // Each Folder, including its isDefault flag, is complete before it is
                        // appended, so the list never holds a half-filled object.
                        folders.add(folder);
                    }
                    return folders;
                } finally {
                    // If a row throws midway, the partly built list is dropped and the exception
                    // propagates after the cursor is closed and the query released.
                    cursor.close();
                    roomSqlQuery.release();
                }
            }
            // Kind 1 uses the same full-list mapping, null handling and release order as kind 0.
            case 1: {
                RoomDatabase database = this.dao.database;
                RoomSQLiteQuery roomSqlQuery = this.query;
                Cursor cursor = QueryUtil.query(database, roomSqlQuery, false);
                try {
                    int idColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "id");
                    int remoteIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "remoteId");
                    int titleColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "title");
                    int isLockedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "isLocked");
                    int parentIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "parentId");
                    int createdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "created");
                    int updatedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "updated");
                    int syncedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "synced");
                    int deletedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "deleted");
                    int externalIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "externalId");
                    int externalPathColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "externalPath");
                    int isDefaultColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "isDefault");
                    // Capacity is taken from the row count before the loop, so a query that
                    // matches nothing returns an empty list, not null.
                    ArrayList folders = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(idColumn);
                        String remoteId = cursor.isNull(remoteIdColumn) ? null : cursor.getString(remoteIdColumn);
                        String title = cursor.getString(titleColumn);
                        boolean isLocked = cursor.getInt(isLockedColumn) != 0;
                        long parentId = cursor.getLong(parentIdColumn);
                        long created = cursor.getLong(createdColumn);
                        long updated = cursor.getLong(updatedColumn);
                        boolean synced = cursor.getInt(syncedColumn) != 0;
                        boolean deleted = cursor.getInt(deletedColumn) != 0;
                        String externalId = cursor.isNull(externalIdColumn) ? null : cursor.getString(externalIdColumn);
                        String externalPath = cursor.isNull(externalPathColumn) ? null : cursor.getString(externalPathColumn);
                        Folder folder = new Folder(id, remoteId, title, isLocked, parentId, created, updated, synced, deleted, externalId, externalPath);
                        folder.isDefault = cursor.getInt(isDefaultColumn) != 0;
                        folders.add(folder);
                    }
                    return folders;
                } finally {
                    cursor.close();
                    roomSqlQuery.release();
                }
            }
            // Builds the same Folder list as kind 0, but its finally block below differs from
            // every other branch.
            case 2: {
                // The query of this kind is released in finalize(), not after the read.
                Cursor cursor = QueryUtil.query(this.dao.database, this.query, false);
                try {
                    int idColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "id");
                    int remoteIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "remoteId");
                    int titleColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "title");
                    int isLockedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "isLocked");
                    int parentIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "parentId");
                    int createdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "created");
                    int updatedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "updated");
                    int syncedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "synced");
                    int deletedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "deleted");
                    int externalIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "externalId");
                    int externalPathColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "externalPath");
                    int isDefaultColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "isDefault");
                    // As in the other list branches, each matched row adds exactly one Folder, and
                    // duplicated rows give duplicated entries.
                    ArrayList folders = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(idColumn);
                        String remoteId = cursor.isNull(remoteIdColumn) ? null : cursor.getString(remoteIdColumn);
                        String title = cursor.getString(titleColumn);
                        boolean isLocked = cursor.getInt(isLockedColumn) != 0;
                        long parentId = cursor.getLong(parentIdColumn);
                        long created = cursor.getLong(createdColumn);
                        long updated = cursor.getLong(updatedColumn);
                        boolean synced = cursor.getInt(syncedColumn) != 0;
                        boolean deleted = cursor.getInt(deletedColumn) != 0;
                        String externalId = cursor.isNull(externalIdColumn) ? null : cursor.getString(externalIdColumn);
                        String externalPath = cursor.isNull(externalPathColumn) ? null : cursor.getString(externalPathColumn);
                        Folder folder = new Folder(id, remoteId, title, isLocked, parentId, created, updated, synced, deleted, externalId, externalPath);
                        folder.isDefault = cursor.getInt(isDefaultColumn) != 0;
                        folders.add(folder);
                    }
                    return folders;
                } finally {
                    // Only the cursor is closed here. Because the query stays usable, the same
                    // kind-2 task can run call() again and re-execute the statement, with each run
                    // opening and closing its own cursor.
                    cursor.close();
                }
            }
            // Kind 3 builds the full Folder list and releases its query exactly like kind 0.
            case 3: {
                RoomDatabase database = this.dao.database;
                RoomSQLiteQuery roomSqlQuery = this.query;
                Cursor cursor = QueryUtil.query(database, roomSqlQuery, false);
                try {
                    int idColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "id");
                    int remoteIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "remoteId");
                    int titleColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "title");
                    int isLockedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "isLocked");
                    int parentIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "parentId");
                    int createdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "created");
                    int updatedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "updated");
                    int syncedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "synced");
                    int deletedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "deleted");
                    int externalIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "externalId");
                    int externalPathColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "externalPath");
                    int isDefaultColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "isDefault");
                    // Zero rows give an empty list, and each matched row adds exactly one Folder.
                    ArrayList folders = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(idColumn);
                        String remoteId = cursor.isNull(remoteIdColumn) ? null : cursor.getString(remoteIdColumn);
                        String title = cursor.getString(titleColumn);
                        boolean isLocked = cursor.getInt(isLockedColumn) != 0;
                        long parentId = cursor.getLong(parentIdColumn);
                        long created = cursor.getLong(createdColumn);
                        long updated = cursor.getLong(updatedColumn);
                        boolean synced = cursor.getInt(syncedColumn) != 0;
                        boolean deleted = cursor.getInt(deletedColumn) != 0;
                        String externalId = cursor.isNull(externalIdColumn) ? null : cursor.getString(externalIdColumn);
                        String externalPath = cursor.isNull(externalPathColumn) ? null : cursor.getString(externalPathColumn);
                        Folder folder = new Folder(id, remoteId, title, isLocked, parentId, created, updated, synced, deleted, externalId, externalPath);
                        folder.isDefault = cursor.getInt(isDefaultColumn) != 0;
                        folders.add(folder);
                    }
                    return folders;
                } finally {
                    cursor.close();
                    roomSqlQuery.release();
                }
            }
            // Collects column 0 of every row as a Long, in cursor order, and ignores any other
            // columns. Rows holding 3, 7, 7 give [3, 7, 7]: duplicates are kept and nothing is
            // sorted.
            case 4: {
                RoomDatabase database = this.dao.database;
                RoomSQLiteQuery roomSqlQuery = this.query;
                Cursor cursor = QueryUtil.query(database, roomSqlQuery, false);
                try {
                    ArrayList values = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // The value is read by position 0 rather than by name, so the query's
                        // first selected column must hold the number wanted.
                        values.add(Long.valueOf(cursor.getLong(0)));
                    }
                    return values;
                } finally {
                    cursor.close();
                    roomSqlQuery.release();
                }
            }
            // Maps only the first row to a Folder or returns null when nothing matched, the same
            // result that kinds 6 to 10 produce.
            case 5: {
                RoomDatabase database = this.dao.database;
                RoomSQLiteQuery roomSqlQuery = this.query;
                Cursor cursor = QueryUtil.query(database, roomSqlQuery, false);
                try {
                    int idColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "id");
                    int remoteIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "remoteId");
                    int titleColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "title");
                    int isLockedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "isLocked");
                    int parentIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "parentId");
                    int createdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "created");
                    int updatedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "updated");
                    int syncedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "synced");
                    int deletedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "deleted");
                    int externalIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "externalId");
                    int externalPathColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "externalPath");
                    int isDefaultColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "isDefault");
                    Folder folder;
                    // With several matching rows, only the first one the cursor delivers is used;
                    // the rest are never read.
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(idColumn);
                        String remoteId = cursor.isNull(remoteIdColumn) ? null : cursor.getString(remoteIdColumn);
                        String title = cursor.getString(titleColumn);
                        boolean isLocked = cursor.getInt(isLockedColumn) != 0;
                        long parentId = cursor.getLong(parentIdColumn);
                        long created = cursor.getLong(createdColumn);
                        long updated = cursor.getLong(updatedColumn);
                        boolean synced = cursor.getInt(syncedColumn) != 0;
                        boolean deleted = cursor.getInt(deletedColumn) != 0;
                        String externalId = cursor.isNull(externalIdColumn) ? null : cursor.getString(externalIdColumn);
                        String externalPath = cursor.isNull(externalPathColumn) ? null : cursor.getString(externalPathColumn);
                        folder = new Folder(id, remoteId, title, isLocked, parentId, created, updated, synced, deleted, externalId, externalPath);
                        folder.isDefault = cursor.getInt(isDefaultColumn) != 0;
                    } else {
                        folder = null;
                    }
                    return folder;
                } finally {
                    cursor.close();
                    roomSqlQuery.release();
                }
            }
            // Kind 6 gives the same single Folder or null, read through the same twelve named
            // columns.
            case 6: {
                RoomDatabase database = this.dao.database;
                RoomSQLiteQuery roomSqlQuery = this.query;
                Cursor cursor = QueryUtil.query(database, roomSqlQuery, false);
                try {
                    int idColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "id");
                    int remoteIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "remoteId");
                    int titleColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "title");
                    int isLockedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "isLocked");
                    int parentIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "parentId");
                    int createdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "created");
                    int updatedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "updated");
                    int syncedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "synced");
                    int deletedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "deleted");
                    int externalIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "externalId");
                    int externalPathColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "externalPath");
                    int isDefaultColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "isDefault");
                    Folder folder;
                    // The result is null exactly when moveToFirst() reports an empty cursor; a
                    // non-null return always has every field filled from row one.
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(idColumn);
                        String remoteId = cursor.isNull(remoteIdColumn) ? null : cursor.getString(remoteIdColumn);
                        String title = cursor.getString(titleColumn);
                        boolean isLocked = cursor.getInt(isLockedColumn) != 0;
                        long parentId = cursor.getLong(parentIdColumn);
                        long created = cursor.getLong(createdColumn);
                        long updated = cursor.getLong(updatedColumn);
                        boolean synced = cursor.getInt(syncedColumn) != 0;
                        boolean deleted = cursor.getInt(deletedColumn) != 0;
                        String externalId = cursor.isNull(externalIdColumn) ? null : cursor.getString(externalIdColumn);
                        String externalPath = cursor.isNull(externalPathColumn) ? null : cursor.getString(externalPathColumn);
                        folder = new Folder(id, remoteId, title, isLocked, parentId, created, updated, synced, deleted, externalId, externalPath);
                        folder.isDefault = cursor.getInt(isDefaultColumn) != 0;
                    } else {
                        folder = null;
                    }
                    return folder;
                } finally {
                    cursor.close();
                    roomSqlQuery.release();
                }
            }
            // Kind 7 is the last single-Folder kind handled inline; kinds 8 to 10 below return the
            // same shape through helpers.
            case 7: {
                RoomDatabase database = this.dao.database;
                RoomSQLiteQuery roomSqlQuery = this.query;
                Cursor cursor = QueryUtil.query(database, roomSqlQuery, false);
                try {
                    int idColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "id");
                    int remoteIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "remoteId");
                    int titleColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "title");
                    int isLockedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "isLocked");
                    int parentIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "parentId");
                    int createdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "created");
                    int updatedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "updated");
                    int syncedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "synced");
                    int deletedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "deleted");
                    int externalIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "externalId");
                    int externalPathColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "externalPath");
                    int isDefaultColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "isDefault");
                    Folder folder;
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(idColumn);
                        String remoteId = cursor.isNull(remoteIdColumn) ? null : cursor.getString(remoteIdColumn);
                        String title = cursor.getString(titleColumn);
                        boolean isLocked = cursor.getInt(isLockedColumn) != 0;
                        long parentId = cursor.getLong(parentIdColumn);
                        long created = cursor.getLong(createdColumn);
                        long updated = cursor.getLong(updatedColumn);
                        boolean synced = cursor.getInt(syncedColumn) != 0;
                        boolean deleted = cursor.getInt(deletedColumn) != 0;
                        String externalId = cursor.isNull(externalIdColumn) ? null : cursor.getString(externalIdColumn);
                        String externalPath = cursor.isNull(externalPathColumn) ? null : cursor.getString(externalPathColumn);
                        folder = new Folder(id, remoteId, title, isLocked, parentId, created, updated, synced, deleted, externalId, externalPath);
                        folder.isDefault = cursor.getInt(isDefaultColumn) != 0;
                    } else {
                        folder = null;
                    }
                    // folder is either the mapped first row or null, and the finally block still
                    // runs before the caller sees it.
                    return folder;
                } finally {
                    cursor.close();
                    roomSqlQuery.release();
                }
            }
            // Kinds 8, 9 and 10 run in helper methods rather than inline, but each still closes
            // its cursor and releases the query before returning.
            case 8:
                return firstFolderForKind8();
            case 9:
                return firstFolderForKind9();
            case 10:
                return firstFolderForKind10();
            // Like kind 4, but column 0 is read with getInt into Integer objects. Rows holding 1,
            // 0, 1 give [1, 0, 1] in cursor order.
            case 11: {
                RoomDatabase database = this.dao.database;
                RoomSQLiteQuery roomSqlQuery = this.query;
                Cursor cursor = QueryUtil.query(database, roomSqlQuery, false);
                try {
                    ArrayList values = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        values.add(Integer.valueOf(cursor.getInt(0)));
                    }
                    return values;
                } finally {
                    cursor.close();
                    roomSqlQuery.release();
                }
            }
            // Returns a single Integer from column 0 of the first row, or 0 when the result is
            // empty. Kinds 13 and 14 reach the same logic through helpers.
            case 12: {
                RoomDatabase database = this.dao.database;
                RoomSQLiteQuery roomSqlQuery = this.query;
                Cursor cursor = QueryUtil.query(database, roomSqlQuery, false);
                try {
                    // Boxed back to Integer after the int conditional, so the caller never
                    // receives null from this kind.
                    Integer value = cursor.moveToFirst() ? Integer.valueOf(cursor.getInt(0)) : 0;
                    return value;
                } finally {
                    cursor.close();
                    roomSqlQuery.release();
                }
            }
            case 13:
                return firstIntForKind13();
            case 14:
                return firstIntForKind14();
            // Catches every kind not listed above, including negative values and values above 14,
            // and returns the full Folder list. A kind that does not exist therefore yields a list
            // rather than an error.
            default: {
                RoomDatabase database = this.dao.database;
                RoomSQLiteQuery roomSqlQuery = this.query;
                Cursor cursor = QueryUtil.query(database, roomSqlQuery, false);
                try {
                    int idColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "id");
                    int remoteIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "remoteId");
                    int titleColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "title");
                    int isLockedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "isLocked");
                    int parentIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "parentId");
                    int createdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "created");
                    int updatedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "updated");
                    int syncedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "synced");
                    int deletedColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "deleted");
                    int externalIdColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "externalId");
                    int externalPathColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "externalPath");
                    int isDefaultColumn = UntypedDecoder.getColumnIndexOrThrow(cursor, "isDefault");
                    ArrayList folders = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(idColumn);
                        String remoteId = cursor.isNull(remoteIdColumn) ? null : cursor.getString(remoteIdColumn);
                        String title = cursor.getString(titleColumn);
                        boolean isLocked = cursor.getInt(isLockedColumn) != 0;
                        long parentId = cursor.getLong(parentIdColumn);
                        long created = cursor.getLong(createdColumn);
                        long updated = cursor.getLong(updatedColumn);
                        boolean synced = cursor.getInt(syncedColumn) != 0;
                        boolean deleted = cursor.getInt(deletedColumn) != 0;
                        String externalId = cursor.isNull(externalIdColumn) ? null : cursor.getString(externalIdColumn);
                        String externalPath = cursor.isNull(externalPathColumn) ? null : cursor.getString(externalPathColumn);
                        Folder folder = new Folder(id, remoteId, title, isLocked, parentId, created, updated, synced, deleted, externalId, externalPath);
                        folder.isDefault = cursor.getInt(isDefaultColumn) != 0;
                        folders.add(folder);
                    }
                    return folders;
                } finally {
                    cursor.close();
                    // Released after the cursor closes, as in every branch except kind 2.
                    roomSqlQuery.release();
                }
            }
        }
    }

    /**
     * Releases the query only for kind 2, the one kind whose call() leaves it unreleased; for
     * other kinds it defers to the inherited finalize(). It runs only when the garbage collector
     * finalizes this task, so a kind-2 query stays held at least as long as the task is reachable.
     */
    @Override // java.lang.Object
    public void finalize() throws Throwable {
        if (this.kind == 2) {
            // Runs at most once per finalization, whether call() ran zero times or several.
            this.query.release();
        } else {
            super.finalize();
        }
    }
}
