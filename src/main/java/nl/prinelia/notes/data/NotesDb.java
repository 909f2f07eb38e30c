/*
 * Opens the notes SQLite database and exposes one accessor per table, for notes, notebooks and
 * attachments, each built on the same database handle and DataValidity so their writes can share
 * one transaction. The database comes either from a DbHelper created here or, in the first
 * constructor, straight from the caller. Transactions follow the platform order: beginTransaction,
 * then setTransactionSuccessful once every write worked, then endTransaction in all cases, which
 * rolls back when success was not marked.
 */
package nl.prinelia.notes.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import nl.prinelia.notes.helpers.PreferenceHelper;
import nl.prinelia.notes.helpers.PreferenceHelperImpl;

public class NotesDb {

    public NotesTable notes;
    public NotebooksTable notebooks;
    public AttachmentsTable attachments;

    @NonNull
    private final SQLiteDatabase database;

    @NonNull
    private final DbHelper dbHelper;

    /**
     * Intended for testing only. Allows to inject a database; no DbHelper is created.
     */
    @VisibleForTesting
    public NotesDb(@NonNull Context context, @NonNull SQLiteDatabase db, @NonNull DataValidity dataValidity) {
        // No helper is created in this mode, so getDbHelper returns null for instances built here.
        dbHelper = null;
        database = db;

        notes = new NotesTable(context, database, dataValidity);
        notebooks = new NotebooksTable(context, database, dataValidity);
        attachments = new AttachmentsTable(context, database, dataValidity);
    }

    /**
     * Intended for testing only. Creates the database through a new DbHelper.
     */
    @VisibleForTesting
    public NotesDb(@NonNull Context context, @NonNull DataValidity dataValidity, boolean forTesting) {
        dbHelper = new DbHelper(context, new PreferenceHelperImpl(context), true);
        database = dbHelper.getWritableDatabase();

        notes = new NotesTable(context, database, dataValidity);
        notebooks = new NotebooksTable(context, database, dataValidity);
        attachments = new AttachmentsTable(context, database, dataValidity);
    }

    public NotesDb(@NonNull Context context, @NonNull PreferenceHelper preferenceHelper, @NonNull DataValidity dataValidity) {
        dbHelper = new DbHelper(context, preferenceHelper);
        database = dbHelper.getWritableDatabase();

        notes = new NotesTable(context, database, dataValidity);
        notebooks = new NotebooksTable(context, database, dataValidity);
        attachments = new AttachmentsTable(context, database, dataValidity);
    }

    public void beginTransaction()
    {
        database.beginTransaction();
    }

    public void clearSync() {
        // Only the notes table's sync status is reset; notebook and attachment rows are left as
        // they are.
        notes.removeSyncStatusFromAllNotes();
    }

    public void endTransaction()
    {
        database.endTransaction();
    }

    @NonNull
    public SQLiteDatabase getDb() {
        return database;
    }

    @NonNull
    @VisibleForTesting
    public DbHelper getDbHelper() {
        return dbHelper;
    }

    public void setTransactionSuccessful()
    {
        database.setTransactionSuccessful();
    }

}
