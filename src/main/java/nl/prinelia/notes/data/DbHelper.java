/*
 * Opens the app's SQLite database and brings its schema to DB_VERSION. On a fresh install,
 * onCreate builds the notes, notebooks and attachments tables in their current form and adds a
 * welcome note. On an older database, onUpgrade starts at the case for the stored version and
 * falls through the later cases until it reaches a break. recreateNotesTable, columnExists and
 * resetSyncState serve as helpers for some of those steps. Both paths also touch preferences:
 * onCreate reports the new data, and the version-7 step can clear sync settings.
 */
package nl.prinelia.notes.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import nl.prinelia.notes.R;
import nl.prinelia.notes.helpers.DateHelper;
import nl.prinelia.notes.helpers.PreferenceHelper;
import nl.prinelia.notes.sync.providers.SyncProvider;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * onUpgrade switches on the stored version, so each version below this number needs a case
     * there that ends at the schema onCreate builds.
     */
    public static final int DB_VERSION = 14;
    @NonNull
    private final Context context;
    @NonNull
    private final PreferenceHelper preferences;

    /**
     * Opens the file-backed database named "data". When the database is first opened,
     * SQLiteOpenHelper compares its stored version with DB_VERSION and calls onCreate or onUpgrade
     * as needed.
     */
    DbHelper(@NonNull Context context, @NonNull PreferenceHelper preferenceHelper) {
        super(context, "data", null, DB_VERSION);
        this.context = context;
        preferences = preferenceHelper;
    }

    @VisibleForTesting
    public DbHelper(@NonNull Context context, @NonNull PreferenceHelper preferenceHelper, boolean useInMemory) {
        // A null name makes SQLiteOpenHelper create an in-memory database, which is gone once it
        // is closed.
        super(context, null, null, DB_VERSION);
        this.context = context;
        preferences = preferenceHelper;
    }

    /**
     * Marks notes edited before their last Dropbox sync as synced, then clears all external ids of notes.
     *
     * @param db Database
     */
    private void resetSyncState(@NonNull SQLiteDatabase db) {
        // last_sync is probed first because the UPDATE would raise an SQL error on a table without
        // that column.
        if (preferences.getSyncProvider() == SyncProvider.Dropbox && columnExists(db, "notes", "last_sync")) {
            db.execSQL("UPDATE notes SET synced=1 WHERE last_edited<=last_sync");
        }
        db.execSQL("UPDATE notes SET external_id=null");
    }

    /**
     * Detects a column by selecting it: SQLite rejects an unknown column or table with an
     * SQLException, which is taken to mean the column is absent. An empty table still succeeds,
     * since only compiling the statement needs the column.
     */
    private boolean columnExists(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull String columnName) {
        try {
            Cursor cursor = db.rawQuery("SELECT " + columnName + " FROM " + tableName + " LIMIT 1", null);
            cursor.close();
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * Rebuilds notes at the current full schema by renaming the old table, creating the new one,
     * copying rows and then dropping the renamed table. Only notebook_id, title, created, note and
     * last_edited are copied, so those columns must exist in the old table. _id is not copied, so
     * notes get fresh autoincrement ids, and every other column takes its default.
     */
    private void recreateNotesTable(@NonNull SQLiteDatabase db) {
        final String TEMP_TABLE_NAME = "tmp_notes";

        // Rename old table
        db.execSQL("ALTER TABLE notes RENAME TO " + TEMP_TABLE_NAME);

        // Create new table
        db.execSQL("create table notes (" +
                "_id integer primary key autoincrement, " +
                "external_id text null, " +
                "created integer default (strftime('%s','now')), " +
                "notebook_id integer not null, " +
                "title text not null, " +
                "note text not null, " +
                "last_edited integer not null DEFAULT 0, " +
                "deleted boolean NOT NULL default 0, " +
                "in_trash boolean NOT NULL default 0, " +
                "synced boolean NOT NULL default 0, " +
                "warning boolean NOT NULL default 0, " +
                "rev text NULL, " +
                "stored_external_path text NULL, " +
                "pending_download boolean NOT NULL default 0, " +
                "checklist boolean NOT NULL default 0, " +
                "temporary boolean NOT NULL default 0)");

        // Copy the data
        db.execSQL("INSERT INTO notes " +
                "(notebook_id, title, created, note, last_edited) " +
                "SELECT notebook_id, title, created, note, last_edited " +
                "FROM " + TEMP_TABLE_NAME);

        db.execSQL("DROP TABLE " + TEMP_TABLE_NAME);
    }

    @Override
    public void onCreate(@NonNull SQLiteDatabase db) {
        // created defaults to the Unix time of insertion through strftime('%s','now'), which is
        // why the welcome note below sets no created value.
        db.execSQL("create table notes (" +
                "_id integer primary key autoincrement, " +
                "external_id text null, " +
                "created integer default (strftime('%s','now')), " +
                "notebook_id integer not null, " +
                "title text not null, " +
                "note text not null, " +
                "last_edited integer not null DEFAULT 0, " +
                "deleted boolean NOT NULL default 0, " +
                "in_trash boolean NOT NULL default 0, " +
                "synced boolean NOT NULL default 0, " +
                "warning boolean NOT NULL default 0, " +
                "rev text NULL, " +
                "stored_external_path text NULL, " +
                "pending_download boolean NOT NULL default 0, " +
                "checklist boolean NOT NULL default 0, " +
                "temporary boolean NOT NULL default 0)");

        db.execSQL("create table notebooks (" +
                "_id integer primary key autoincrement, " +
                "parent_id integer not null default 0, " +
                "external_id text null, " +
                "created integer default (strftime('%s','now')), " +
                "title text not null, " +
                "updated integer not null DEFAULT 0, " +
                "synced boolean NOT NULL default 0, " +
                "deleted boolean NOT NULL default 0, " +
                "stored_external_path text NULL, " +
                "locked boolean NOT NULL default 0)");

        // Attachments link to notes only through note_id and are ordered within a note by
        // attachment_number. No foreign key is declared, so the join on notes in
        // AttachmentsTable.getAllUnsynced is what skips rows without a note.
        db.execSQL("create table " + AttachmentsTable.TABLE_NAME + " (" +
                "_id integer primary key autoincrement, " +
                "created integer default (strftime('%s','now')), " +
                "updated integer not null DEFAULT 0, " +
                "deleted boolean NOT NULL default 0, " +
                "synced boolean NOT NULL default 0, " +
                "rev text NULL, " +
                "external_id text null, " +
                "stored_external_path text NULL, " +
                "local_filename text NULL, " +
                "note_id integer not null DEFAULT 0, " +
                "attachment_number integer not null DEFAULT 0, " +
                "pending_download boolean NOT NULL default 0)");

        // Add welcome note
        final ContentValues values = new ContentValues();
        // The welcome note goes into notebook 0 with the current time as its last edit. Its other
        // columns take their defaults, so it starts unsynced and not in the trash.
        values.put("title", context.getString(R.string.welcome_note_title));
        values.put("note", context.getString(R.string.welcome_note));
        values.put("last_edited", DateHelper.unixTimestamp());
        values.put("notebook_id", 0);
        db.insert("notes", null, values);

        // Runs only on a fresh install, because onUpgrade does not call it.
        preferences.onAppDataCreated();
    }

    @Override
    public void onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
        // The cases fall through: each applies one version's changes and continues into the next
        // until a break. For example, a database at version 8 runs cases 8 through 13, adding
        // parent_id, pending_download, the attachments table, checklist, temporary and locked.
        switch (oldVersion) {
            case 1:
            case 2:
                // last_edited and created must exist before recreateNotesTable copies them.
                db.execSQL("ALTER TABLE notes ADD COLUMN last_edited integer NOT NULL default 0");
                db.execSQL("ALTER TABLE notes ADD COLUMN created integer default 0");
            case 3:
                // From version 3 or below, the notes, notebooks and attachments tables are all
                // built here at the current schema. The break then skips every later step, which
                // would otherwise try to add columns that already exist.
                recreateNotesTable(db);

                // Add notebooks table.
                db.execSQL("create table notebooks (_id integer primary key autoincrement, parent_id integer not null default 0, external_id text null, created integer default (strftime('%s','now')), title text not null, updated integer not null DEFAULT 0, synced boolean NOT NULL default 0, deleted boolean NOT NULL default 0, stored_external_path text NULL, locked boolean NOT NULL default 0)");

                // Add attachments table.
                db.execSQL("create table " + AttachmentsTable.TABLE_NAME + " (" +
                        "_id integer primary key autoincrement, " +
                        "created integer default (strftime('%s','now')), " +
                        "updated integer not null DEFAULT 0, " +
                        "deleted boolean NOT NULL default 0, " +
                        "synced boolean NOT NULL default 0, " +
                        "rev text NULL, " +
                        "external_id text null, " +
                        "stored_external_path text NULL, " +
                        "local_filename text NULL, " +
                        "note_id integer not null DEFAULT 0, " +
                        "attachment_number integer not null DEFAULT 0, " +
                        "pending_download boolean NOT NULL default 0)");
                break;
            case 4:
                db.execSQL("ALTER TABLE notes ADD COLUMN external_id text NULL");
                db.execSQL("ALTER TABLE notes ADD COLUMN deleted boolean NOT NULL default 0");
                db.execSQL("ALTER TABLE notebooks ADD COLUMN external_id text NULL");
            case 5:
            case 6:
                // Default not in trash
                db.execSQL("ALTER TABLE notes ADD COLUMN in_trash boolean NOT NULL default 0");
            case 7:
                db.execSQL("ALTER TABLE notes ADD COLUMN synced boolean NOT NULL default 0");
                db.execSQL("ALTER TABLE notebooks ADD COLUMN synced boolean NOT NULL default 0");
                db.execSQL("ALTER TABLE notes ADD COLUMN rev text NULL");
                db.execSQL("ALTER TABLE notes ADD COLUMN stored_external_path text NULL");
                db.execSQL("ALTER TABLE notebooks ADD COLUMN stored_external_path text NULL");
                db.execSQL("ALTER TABLE notes ADD COLUMN warning boolean NOT NULL default 0");

                // resetSyncState runs after the sync columns are added because it writes
                // notes.synced and notes.external_id.
                resetSyncState(db);
                // Saved sync settings are cleared only when sync is enabled, while the table reset
                // above happens either way.
                if (preferences.isSyncEnabled()) {
                    preferences.clearSync();
                }
            case 8:
                // Add parent id.
                db.execSQL("ALTER TABLE notebooks ADD COLUMN parent_id integer not null default 0");
            case 9:
                db.execSQL("ALTER TABLE notes ADD COLUMN pending_download boolean NOT NULL default 0");
            case 10:
                // The table is created with external_id included, which the version check in case
                // 12 relies on.
                db.execSQL("create table " + AttachmentsTable.TABLE_NAME + " (" +
                        "_id integer primary key autoincrement, " +
                        "created integer default (strftime('%s','now')), " +
                        "updated integer not null DEFAULT 0, " +
                        "deleted boolean NOT NULL default 0, " +
                        "synced boolean NOT NULL default 0, " +
                        "rev text NULL, " +
                        "external_id text null, " +
                        "stored_external_path text NULL, " +
                        "local_filename text NULL, " +
                        "note_id integer not null DEFAULT 0, " +
                        "attachment_number integer not null DEFAULT 0, " +
                        "pending_download boolean NOT NULL default 0)");
            case 11:
                db.execSQL("ALTER TABLE notes ADD COLUMN checklist boolean NOT NULL default 0");
                db.execSQL("ALTER TABLE notes ADD COLUMN temporary boolean NOT NULL default 0");
            case 12:
                // Attachments created in step 10 already have this column.
                if (oldVersion > 10) {
                    // From version 11 or 12, the table was not built by case 10, so the column is
                    // added here. From version 10 or below, this step is skipped.
                    db.execSQL("ALTER TABLE " + AttachmentsTable.TABLE_NAME + " ADD COLUMN " + AttachmentsTable.KEY_EXTERNAL_ID + " text NULL");
                }
            case 13:
                // Final step for every path that reaches it, after which break ends the switch.
                db.execSQL("ALTER TABLE notebooks ADD COLUMN locked boolean NOT NULL default 0");
                break;
            // A stored version of 14 or higher, or any other value without a case, changes
            // nothing.
            default:
                break;
        }
    }
}
