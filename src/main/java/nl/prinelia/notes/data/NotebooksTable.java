/*
 * Reads and writes rows of the notebooks SQLite table through the database handle and DataValidity
 * held by the base class, and turns each cursor row into a Notebook. Removal has two steps: delete
 * only flags a row as deleted and stamps its updated time, so the row can still be found, while
 * hardDelete removes rows outright. Notebooks form a tree through parent_id, where 0 marks a root
 * notebook, and id 0 maps to a default notebook built in code. delete(long), hardDelete and save
 * call notifyNotebooksChanged; the lock and parent-relation updates do not.
 */
package nl.prinelia.notes.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import nl.prinelia.notes.exceptions.SaveFailedException;
import nl.prinelia.notes.helpers.CollectionHelper;
import nl.prinelia.notes.helpers.DateHelper;
import nl.prinelia.notes.models.Notebook;

import timber.log.Timber;

public class NotebooksTable extends BaseTable {

    public static final String TABLE_NAME = "notebooks";

    public static final String KEY_LOCKED = "locked";
    public static final String KEY_EXTERNAL_ID = "external_id";
    public static final String KEY_PARENT_ID = "parent_id";
    public static final String KEY_CREATED = "created";
    public static final String KEY_UPDATED = "updated";
    public static final String KEY_TITLE = "title";
    public static final String KEY_STORED_EXTERNAL_PATH = "stored_external_path";

    /**
     * Projection used by every query here that builds Notebook objects through cursorToNotebook,
     * so any column the mapper reads has to appear in this list.
     */
    private static final String[] columns = new String[] {
            "_id", KEY_EXTERNAL_ID, KEY_PARENT_ID, KEY_TITLE, KEY_CREATED, KEY_UPDATED, "synced", "deleted", KEY_STORED_EXTERNAL_PATH, KEY_LOCKED
    };

    NotebooksTable(@NonNull Context context, @NonNull SQLiteDatabase db, @NonNull DataValidity dataValidity) {
        super(context, db, dataValidity, TABLE_NAME);
    }

    /**
     * Each result row is one pair of notebook and lower-cased title shared by two or more notes
     * that are not deleted, temporary or in trash, and the method returns the cursor's row count
     * rather than the COUNT(*) value; for example notes titled A, a and B in one notebook give 1.
     */
    public int countNotebooksWithDoubleNoteTitles() {
        Cursor cursor = mDb.rawQuery(
                "SELECT COUNT(*) doubles " +
                        "FROM notes " +
                        "WHERE deleted=0 " +
                        "AND temporary=0 " +
                        "AND in_trash=0 " +
                        "GROUP BY notebook_id, " +
                        "LOWER(title) " +
                        "HAVING COUNT(*) > 1"

        , null);
        cursor.moveToFirst();
        int nrOfNotebooks = cursor.getCount();
        cursor.close();
        return nrOfNotebooks;
    }

    public int countNumberOfChildNotebooks(long notebookId) {
        // Root notebooks store parent_id 0, so without this guard asking for the children of id 0
        // would count every root notebook.
        if (notebookId == 0)
            return 0;
        Cursor cursor = mDb.rawQuery("SELECT _id FROM " + TABLE_NAME + " WHERE deleted=0 AND " + KEY_PARENT_ID + "=" + notebookId, null);
        cursor.moveToFirst();
        int nrOfNotebooks = cursor.getCount();
        cursor.close();
        return nrOfNotebooks;
    }

    /**
     * Groups live notebooks by lower-cased title within the same parent and returns how many
     * groups hold more than one row; for example Work and work under parent 4, plus Home and home
     * at the root, give 2.
     */
    public int countNumberOfDuplicateNotebookTitles() {
        Cursor cursor = mDb.rawQuery("SELECT COUNT(*) doubles FROM " + TABLE_NAME + " WHERE deleted=0 GROUP BY LOWER(" + KEY_TITLE + "), " + KEY_PARENT_ID + " HAVING COUNT(*) > 1", null);
        cursor.moveToFirst();
        int count = cursor.getCount();
        cursor.close();
        return (count > 0) ? count : 0;
    }

    public int countNumberOfNotebooks() {
        // Only rows not flagged deleted are counted, whatever their parent.
        Cursor cursor = mDb.rawQuery("SELECT _id FROM " + TABLE_NAME + " WHERE deleted=0", null);
        cursor.moveToFirst();
        int nrOfNotebooks = cursor.getCount();
        cursor.close();
        return nrOfNotebooks;
    }

    /**
     * Mark a notebook as deleted without setting the sync flag and notify listeners of the change.
     */
    public boolean delete(long id) {
        // The synced flag is set to false, so the deleted row is then returned by getAllUnsynced.
        boolean result = delete(id, false);
        mDataValidity.notifyNotebooksChanged();
        return result;
    }

    /**
     * Mark a notebook as deleted (for sync). Will set the sync flag to the given value.
     */
    public boolean delete(long id, boolean sync) {
        // The row stays in the table with deleted set, the current time as updated and the given
        // synced value, and the result is true only when a row with this id existed.
        ContentValues values = new ContentValues();
        values.put("deleted", true);
        values.put(KEY_UPDATED, DateHelper.unixTimestamp());
        values.put("synced", sync);
        return (mDb.update(TABLE_NAME, values, "_id=" + id, null) > 0);
    }

    @Nullable
    public Notebook get(long id) {
        // Id 0 has no row of its own and maps to the default notebook built from the context.
        if (id == 0)
            return Notebook.Companion.getDefault(mContext);

        Notebook notebook = null;

        // No deleted condition is applied, so a notebook flagged deleted is still returned, and
        // null comes back when no row has this id.
        Cursor cursor = mDb.query(true, TABLE_NAME, columns, "_id=" + id, null, null, null, null, "1");
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            notebook = ExtensionsToBeKt.cursorToNotebook(cursor);
        }
        cursor.close();

        return notebook;
    }

    @NonNull
    public List<Notebook> getAll(boolean includeDefault, boolean includeNested, boolean includeDeleted) {
        // Conditions are joined with AND only when one already exists; with both flags false the
        // filter is deleted=0 AND parent_id=0, and with both true it stays empty so every row is
        // read.
        String condition = "";

        if (!includeDeleted)
            condition = "deleted=0";

        if (!includeNested)
            condition += (condition.length() > 0 ? " AND " : "") + KEY_PARENT_ID + "=0";

        Cursor cursor = mDb.query(TABLE_NAME, columns, condition, null, null, null, KEY_TITLE + " ASC");

        List<Notebook> notebooks = new ArrayList<>(cursor.getCount());

        // The default notebook comes first, ahead of the rows sorted by title, and is not counted
        // in the list's initial capacity.
        if (includeDefault)
            notebooks.add(Notebook.Companion.getDefault(mContext));

        while (cursor.moveToNext())
            notebooks.add(ExtensionsToBeKt.cursorToNotebook(cursor));

        cursor.close();

        return notebooks;
    }

    /**
     * Get all notebooks that have not been synced yet - even if they're marked for deletion.
     */
    @NonNull
    public List<Notebook> getAllUnsynced() {
        Cursor cursor = mDb.query(TABLE_NAME, columns, "synced=0", null, null, null, null);

        List<Notebook> notebooks = new ArrayList<>(cursor.getCount());

        while (cursor.moveToNext())
            notebooks.add(ExtensionsToBeKt.cursorToNotebook(cursor));

        cursor.close();

        return notebooks;
    }

    /**
     * Get a Notebook by its external ID.
     * @return a notebook or null if no notebook has been found
     */
    @Nullable
    public Notebook getByExternalId(String externalId) {
        Notebook notebook = null;

        // The external id is bound as a query argument, and at most one matching row is read,
        // deleted or not.
        Cursor cursor = mDb.query(true, TABLE_NAME, columns, KEY_EXTERNAL_ID + "=?", new String[] { externalId }, null, null, null, "1");
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            notebook = ExtensionsToBeKt.cursorToNotebook(cursor);
        }
        cursor.close();

        return notebook;
    }

    /**
     * Get a Notebook by its title.
     * @return a notebook or null if no notebook has been found
     */
    @Nullable
    public Notebook getByTitle(String title) {
        return getByTitle(title, false, false);
    }

    /**
     * Get a notebook by its title.
     */
    @Nullable
    public Notebook getByTitle(String title, boolean rootOnly, boolean childrenOnly) {
        // Root means parent_id 0 and child means parent_id above 0, so asking for both could never
        // match and is rejected.
        if (rootOnly && childrenOnly)
            throw new IllegalArgumentException("Impossible combination");

        Notebook notebook = null;

        // Titles are compared in lower case, so Work finds work, and with several matches only the
        // first row the query yields is returned.
        Cursor cursor = mDb.query(true, TABLE_NAME, columns, "lower(" + KEY_TITLE + ")=lower(?)" + (rootOnly ? " AND " + KEY_PARENT_ID + "=0" : "") + (childrenOnly ? " AND " + KEY_PARENT_ID + ">0" : ""), new String[] { title }, null, null, null, "1");
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            notebook = ExtensionsToBeKt.cursorToNotebook(cursor);
        }
        cursor.close();

        return notebook;
    }

    /**
     * Get a notebook by its title and parent notebook ID.
     * @return a notebook or null if no notebook has been found
     */
    @Nullable
    public Notebook getByTitleAndParentNotebookId(String title, long parentNotebookId) {
        Notebook notebook = null;

        // The match is pinned to one parent, so parent 0 limits it to root notebooks.
        Cursor cursor = mDb.query(true, TABLE_NAME, columns, "lower(" + KEY_TITLE + ")=lower(?) AND " + KEY_PARENT_ID + "=" + parentNotebookId, new String[] { title }, null, null, null, "1");
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            notebook = ExtensionsToBeKt.cursorToNotebook(cursor);
        }
        cursor.close();

        return notebook;
    }

    /**
     * Get a child notebook by title and parent ID.
     */
    @Nullable
    public Notebook getChildByTitle(String title, long parentId) {
        Notebook notebook = null;

        // Runs the same query as getByTitleAndParentNotebookId.
        Cursor cursor = mDb.query(true, TABLE_NAME, columns, "lower(" + KEY_TITLE + ")=lower(?) AND " + KEY_PARENT_ID + "=" + parentId, new String[] { title }, null, null, null, "1");
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            notebook = ExtensionsToBeKt.cursorToNotebook(cursor);
        }
        cursor.close();

        return notebook;
    }

    @NonNull
    public List<Notebook> getChildren(long parentId) {
        // Only direct children that are not flagged deleted are returned, sorted by title;
        // grandchildren need one more call per child.
        Cursor cursor = mDb.query(TABLE_NAME, columns, KEY_PARENT_ID + "=" + parentId + " AND deleted=0", null, null, null, KEY_TITLE + " ASC");

        List<Notebook> notebooks = new ArrayList<>(cursor.getCount());

        while (cursor.moveToNext())
            notebooks.add(ExtensionsToBeKt.cursorToNotebook(cursor));

        cursor.close();

        return notebooks;
    }

    /**
     * Permanently delete a notebook.
     */
    public boolean hardDelete(long id) {
        return hardDelete(new long[] { id });
    }

    /**
     * Permanently delete multiple notebooks.
     */
    public boolean hardDelete(long[] ids) {
        // The ids are joined into one IN list, so {3, 7} gives _id IN (3,7); true means at least
        // one row was removed, and listeners are notified either way.
        int affectedRows = mDb.delete(TABLE_NAME, "_id IN (" + TextUtils.join(",", CollectionHelper.asArray(ids)) + ")", null);
        mDataValidity.notifyNotebooksChanged();
        return (affectedRows > 0);
    }

    public boolean markAllUnlocked() {
        ContentValues values = new ContentValues();
        values.put(KEY_LOCKED, false);
        // A null where clause updates every row, deleted ones included, so the result is true
        // whenever the table holds any row.
        return (mDb.update(TABLE_NAME, values, null, null) > 0);
    }

    public boolean markLocked(long notebookId, boolean locked) {
        ContentValues values = new ContentValues();
        values.put(KEY_LOCKED, locked);
        // Like markAllUnlocked, this writes only the lock column and does not notify DataValidity.
        return (mDb.update(TABLE_NAME, values, "_id=" + notebookId, null) > 0);
    }

    public boolean removeChildRelations(long notebookId) {
        ContentValues values = new ContentValues();
        // Every direct child of the notebook becomes a root notebook by getting parent_id 0;
        // deeper descendants keep their own parent.
        values.put(KEY_PARENT_ID, 0);
        return (mDb.update(TABLE_NAME, values, KEY_PARENT_ID + "=" + notebookId, null) > 0);
    }

    public void save(@NonNull List<Notebook> notebooks) {
        // All saves share one transaction: a SaveFailedException skips setTransactionSuccessful,
        // so endTransaction rolls back the notebooks already saved from this list, the error is
        // only logged, and ids already set on inserted Notebook objects stay set in memory.
        mDb.beginTransaction();
        try {
            for (Notebook notebook : notebooks)
                save(notebook);
            mDb.setTransactionSuccessful();
        } catch (SaveFailedException e) {
            Timber.e(e, "Failed to save note.");
        } finally {
            mDb.endTransaction();
        }
    }

    public void save(@NonNull Notebook notebook) throws SaveFailedException {
        // Saving through this overload always marks the notebook as not synced.
        save(notebook, false);
    }

    public void save(@NonNull Notebook notebook, boolean sync) throws SaveFailedException {
        // Whitespace-only titles count as empty and are rejected before anything is written.
        if (notebook.getTitle().trim().isEmpty())
            throw new SaveFailedException("Title may not be empty.");

        ContentValues values = new ContentValues();
        values.put(KEY_CREATED, notebook.getCreated());
        values.put("deleted", notebook.isDeleted());
        values.put(KEY_TITLE, notebook.getTitle());
        values.put(KEY_PARENT_ID, notebook.getParentId());
        values.put(KEY_LOCKED, notebook.isLocked());
        // External id and stored path are only written when present, so updating a notebook whose
        // values are null keeps what the row already holds.
        if (notebook.getExternalId() != null)
            values.put(KEY_EXTERNAL_ID, notebook.getExternalId());
        // A zero or negative updated time is replaced by the current Unix timestamp.
        if (notebook.getUpdated() > 0)
            values.put(KEY_UPDATED, notebook.getUpdated());
        else
            values.put(KEY_UPDATED, DateHelper.unixTimestamp());
        if (notebook.getStoredExternalPath() != null)
            values.put(KEY_STORED_EXTERNAL_PATH, notebook.getStoredExternalPath());

        // The in-memory Notebook gets the same synced value as the row, even if the write below
        // fails.
        notebook.setSynced(sync);
        values.put("synced", sync);

        // A positive id means the row exists and is updated by id; otherwise a new row is inserted
        // and its id copied back into the Notebook, and a -1 from insert becomes a
        // SaveFailedException after listeners were already notified.
        if (notebook.getId() > 0) {
            mDb.update(TABLE_NAME, values, "_id=" + notebook.getId(), null);
            mDataValidity.notifyNotebooksChanged();
        } else {
            long id = mDb.insert(TABLE_NAME, null, values);
            mDataValidity.notifyNotebooksChanged();
            if (id > -1)
                notebook.setId(id);
            else
                throw new SaveFailedException();
        }
    }

}
