/*
 * Creates and migrates the app's SQLite database, stored in the file "data" at schema version 14,
 * with three tables: notes, notebooks and attachments. SQLiteOpenHelper calls onCreate on a fresh
 * install, and calls onUpgrade with the stored version when that version is lower. onUpgrade runs
 * exactly one branch, chosen by the old version. Each branch carries the whole path from that
 * version to the current schema instead of passing through later branches. Several paths add sync
 * columns, call resetSyncState and then clear the sync settings held in BackupSettings, so the
 * order of the ALTER statements ahead of that call matters.
 */
package app.notes

import preferences.BackupSettings
import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The name "data" and version 14 are passed to SQLiteOpenHelper. If the version is raised to 15,
 * the helper calls onUpgrade with oldVersion 14, which matches no branch of the when, so nothing
 * in the schema changes.
 */
class NoteDatabaseHelper(context: Context, private val sc: BackupSettings) : SQLiteOpenHelper(context, "data", null, 14) {
    /**
     * Rewrites the sync markers on notes during an upgrade. When the syncer check passes, it
     * probes for a last_sync column. If the probe throws, every note loses its external_id and the
     * method returns. If the probe succeeds, notes edited no later than their last sync are marked
     * synced. Both that path and a failed syncer check end by clearing external_id on every note.
     * Because it writes synced and external_id, callers must add those columns first.
     */
    private fun resetSyncState(db: SQLiteDatabase) {
        if(sc.getSyncer() === "Dropbox") {
            try {
                // Fails when the notes table has no last_sync column
                db.rawQuery("SELECT last_sync FROM notes LIMIT 1", null).close()
            } catch (e: SQLException) {
                // Without last_sync there is nothing to compare last_edited against, so only the
                // external_id reset happens here, and the return skips both UPDATE statements
                // below.
                db.execSQL("UPDATE notes SET external_id=null")
                return
            }

            // The comparison is per row. For example, last_edited 500 with last_sync 600 gives
            // synced=1, while last_edited 700 with last_sync 600 leaves synced unchanged.
            db.execSQL("UPDATE notes SET synced=1 WHERE last_edited<=last_sync")
        }
        
        // Reached after the synced update, or directly when the syncer check fails. It sets
        // external_id to NULL on every row, which the nullable column allows.
        db.execSQL("UPDATE notes SET external_id=null")
    }

    /**
     * Runs only on a database that has no tables yet and builds the version 14 schema in one go.
     * The same CREATE statements are repeated in onUpgrade, so a column change here must be
     * matched in every branch that creates or alters that table.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // created defaults to the current Unix time in seconds through strftime('%s','now'). The
        // boolean flags are integers 0 or 1, each NOT NULL with default 0, and NoteStore reads
        // them back with > 0.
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
                "temporary boolean NOT NULL default 0" +
                ")")
        // A notebook inserted without a parent gets parent_id 0. locked and the other flags also
        // start at 0.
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
                "locked boolean NOT NULL default 0" +
                ")")
        // An attachment points to its note only through note_id, with no foreign key constraint,
        // so SQLite does not remove attachment rows when a note row is deleted.
        db.execSQL("create table attachments (" +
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
                "pending_download boolean NOT NULL default 0, " + 
                "attachment_number integer not null DEFAULT 0" +
                ")")
    }

    /**
     * Kotlin's when does not fall through, so exactly one branch runs, and each branch repeats
     * every later step itself. For example, oldVersion 9 runs only the 9 branch: it adds
     * pending_download to notes, creates attachments, adds temporary to notes and adds locked to
     * notebooks, reaching version 14. Any oldVersion outside 1 to 13 matches no branch and leaves
     * the schema as it is. newVersion is not read.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        when (oldVersion) {
            // This is the oldest path. It adds last_edited and created to the existing notes
            // table, rebuilds notes with the full column set, and then creates notebooks and
            // attachments from scratch.
            1 -> {
                // SQLite only accepts ADD COLUMN with NOT NULL when a non-null default is given.
                // Default 0 fills the existing rows, so every old note gets last_edited 0.
                db.execSQL("ALTER TABLE notes ADD COLUMN last_edited integer NOT NULL default 0")
                // Existing rows get created 0 rather than the current time. The copy below keeps
                // that 0, because an explicit value in INSERT overrides the new table's strftime
                // default.
                db.execSQL("ALTER TABLE notes ADD COLUMN created integer default 0")
                // Renaming keeps the old rows available while a notes table with the current
                // layout is created under the original name.
                db.execSQL("ALTER TABLE notes RENAME TO tmp_notes")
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
                        "temporary boolean NOT NULL default 0" +
                        ")")
                // Copies only five columns. _id is not copied, so each row gets a fresh id from
                // autoincrement, and every other column takes its default: external_id NULL, and
                // synced, in_trash and deleted 0.
                db.execSQL("INSERT INTO notes (notebook_id, title, created, note, last_edited) SELECT notebook_id, title, created, note, last_edited FROM tmp_notes")
                // The drop must come after the copy; dropping first would lose every note.
                db.execSQL("DROP TABLE tmp_notes")
                // The table is created rather than altered, so this path expects no notebooks
                // table to exist. CREATE TABLE throws if one is already there.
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
                        "locked boolean NOT NULL default 0" +
                        ")")
                // Attachments are created with their full current column set, including
                // external_id, so no later ALTER is needed for them on this path.
                db.execSQL("create table attachments (" +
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
                        "pending_download boolean NOT NULL default 0, " + 
                        "attachment_number integer not null DEFAULT 0" +
                        ")")
            }
            // Runs the same steps as the version 1 path. Both need last_edited and created added
            // before the notes rebuild can select them from tmp_notes.
            2 -> {
                db.execSQL("ALTER TABLE notes ADD COLUMN last_edited integer NOT NULL default 0")
                db.execSQL("ALTER TABLE notes ADD COLUMN created integer default 0")
                db.execSQL("ALTER TABLE notes RENAME TO tmp_notes")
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
                        "temporary boolean NOT NULL default 0" +
                        ")")
                // For rows that existed before the ALTERs above, created and last_edited arrive
                // here as 0.
                db.execSQL("INSERT INTO notes (notebook_id, title, created, note, last_edited) SELECT notebook_id, title, created, note, last_edited FROM tmp_notes")
                db.execSQL("DROP TABLE tmp_notes")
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
                        "locked boolean NOT NULL default 0" +
                        ")")
                db.execSQL("create table attachments (" +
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
                        "pending_download boolean NOT NULL default 0, " + 
                        "attachment_number integer not null DEFAULT 0" +
                        ")")
            }
            // Starts the rebuild directly without adding columns, so the existing notes table must
            // already have last_edited and created, or the INSERT ... SELECT below throws.
            3 -> {
                db.execSQL("ALTER TABLE notes RENAME TO tmp_notes")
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
                        "temporary boolean NOT NULL default 0" +
                        ")")
                db.execSQL("INSERT INTO notes (notebook_id, title, created, note, last_edited) SELECT notebook_id, title, created, note, last_edited FROM tmp_notes")
                db.execSQL("DROP TABLE tmp_notes")
                // As in the older paths, notebooks and attachments do not exist yet at this
                // version and are created new.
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
                        "locked boolean NOT NULL default 0" +
                        ")")
                db.execSQL("create table attachments (" +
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
                        "pending_download boolean NOT NULL default 0, " + 
                        "attachment_number integer not null DEFAULT 0" +
                        ")")
            }
            // From here on the paths alter tables in place rather than rebuilding them. This one
            // adds the sync columns, resets the sync state, and then continues with the steps of
            // the later versions in order.
            4 -> {
                // external_id is added to notes here because resetSyncState below writes it. The
                // 5, 6 and 7 paths skip this ALTER and expect the column to exist already.
                db.execSQL("ALTER TABLE notes ADD COLUMN external_id text NULL")
                db.execSQL("ALTER TABLE notebooks ADD COLUMN external_id text NULL")
                db.execSQL("ALTER TABLE notes ADD COLUMN in_trash boolean NOT NULL default 0")
                // synced has to exist before resetSyncState runs, since its UPDATE sets synced=1.
                db.execSQL("ALTER TABLE notes ADD COLUMN synced boolean NOT NULL default 0")
                db.execSQL("ALTER TABLE notebooks ADD COLUMN synced boolean NOT NULL default 0")
                db.execSQL("ALTER TABLE notes ADD COLUMN rev text NULL")
                db.execSQL("ALTER TABLE notes ADD COLUMN stored_external_path text NULL")
                db.execSQL("ALTER TABLE notebooks ADD COLUMN stored_external_path text NULL")
                db.execSQL("ALTER TABLE notes ADD COLUMN warning boolean NOT NULL default 0")

                // Must follow the ALTERs above. It updates synced and external_id on notes and
                // would throw if either column were missing.
                resetSyncState(db)

                // The sync settings are cleared only when a sync is configured; otherwise the
                // BackupSettings object is not touched.
                if(sc.isSyncConfigured()) {
                    sc.clearSyncState()
                }

                // From here the statements match the 8 path: parent_id, pending_download, the
                // attachments table, temporary and locked.
                db.execSQL("ALTER TABLE notebooks ADD COLUMN parent_id integer not null default 0")
                db.execSQL("ALTER TABLE notes ADD COLUMN pending_download boolean NOT NULL default 0")
                db.execSQL("create table attachments (" +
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
                        "pending_download boolean NOT NULL default 0, " + 
                        "attachment_number integer not null DEFAULT 0" +
                        ")")
                db.execSQL("ALTER TABLE notes ADD COLUMN temporary boolean NOT NULL default 0")
                // oldVersion is 4 in this branch, so the condition is false and the ALTER is
                // skipped. The attachments table created just above already has external_id.
                if(oldVersion > 10)
                    db.execSQL("ALTER TABLE attachments ADD COLUMN external_id text NULL")
                db.execSQL("ALTER TABLE notebooks ADD COLUMN locked boolean NOT NULL default 0")
            }
            // Same as the 4 path without the two external_id columns, which notes and notebooks
            // are expected to have already. in_trash is still added here.
            5 -> {
                db.execSQL("ALTER TABLE notes ADD COLUMN in_trash boolean NOT NULL default 0")
                db.execSQL("ALTER TABLE notes ADD COLUMN synced boolean NOT NULL default 0")
                db.execSQL("ALTER TABLE notebooks ADD COLUMN synced boolean NOT NULL default 0")
                db.execSQL("ALTER TABLE notes ADD COLUMN rev text NULL")
                db.execSQL("ALTER TABLE notes ADD COLUMN stored_external_path text NULL")
                db.execSQL("ALTER TABLE notebooks ADD COLUMN stored_external_path text NULL")
                db.execSQL("ALTER TABLE notes ADD COLUMN warning boolean NOT NULL default 0")

                // Comes after synced is added above, for the same reason as in the 4 path.
                resetSyncState(db)

                if(sc.isSyncConfigured()) {
                    sc.clearSyncState()
                }

                db.execSQL("ALTER TABLE notebooks ADD COLUMN parent_id integer not null default 0")
                db.execSQL("ALTER TABLE notes ADD COLUMN pending_download boolean NOT NULL default 0")
                db.execSQL("create table attachments (" +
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
                        "pending_download boolean NOT NULL default 0, " + 
                        "attachment_number integer not null DEFAULT 0" +
                        ")")
                db.execSQL("ALTER TABLE notes ADD COLUMN temporary boolean NOT NULL default 0")
                // Skipped, because 5 is not greater than 10. The freshly created attachments table
                // already holds external_id.
                if(oldVersion > 10)
                    db.execSQL("ALTER TABLE attachments ADD COLUMN external_id text NULL")
                db.execSQL("ALTER TABLE notebooks ADD COLUMN locked boolean NOT NULL default 0")
            }
            // Runs the same statements as the 5 path, including adding in_trash.
            6 -> {
                db.execSQL("ALTER TABLE notes ADD COLUMN in_trash boolean NOT NULL default 0")
                db.execSQL("ALTER TABLE notes ADD COLUMN synced boolean NOT NULL default 0")
                db.execSQL("ALTER TABLE notebooks ADD COLUMN synced boolean NOT NULL default 0")
                db.execSQL("ALTER TABLE notes ADD COLUMN rev text NULL")
                db.execSQL("ALTER TABLE notes ADD COLUMN stored_external_path text NULL")
                db.execSQL("ALTER TABLE notebooks ADD COLUMN stored_external_path text NULL")
                db.execSQL("ALTER TABLE notes ADD COLUMN warning boolean NOT NULL default 0")

                resetSyncState(db)

                if(sc.isSyncConfigured()) {
                    sc.clearSyncState()
                }

                db.execSQL("ALTER TABLE notebooks ADD COLUMN parent_id integer not null default 0")
                db.execSQL("ALTER TABLE notes ADD COLUMN pending_download boolean NOT NULL default 0")
                db.execSQL("create table attachments (" +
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
                        "pending_download boolean NOT NULL default 0, " + 
                        "attachment_number integer not null DEFAULT 0" +
                        ")")
                db.execSQL("ALTER TABLE notes ADD COLUMN temporary boolean NOT NULL default 0")
                // Skipped, because oldVersion is 6 here.
                if(oldVersion > 10)
                    db.execSQL("ALTER TABLE attachments ADD COLUMN external_id text NULL")
                db.execSQL("ALTER TABLE notebooks ADD COLUMN locked boolean NOT NULL default 0")
            }
            // Like the 6 path but without in_trash, which notes are expected to have already.
            7 -> {
                db.execSQL("ALTER TABLE notes ADD COLUMN synced boolean NOT NULL default 0")
                db.execSQL("ALTER TABLE notebooks ADD COLUMN synced boolean NOT NULL default 0")
                db.execSQL("ALTER TABLE notes ADD COLUMN rev text NULL")
                db.execSQL("ALTER TABLE notes ADD COLUMN stored_external_path text NULL")
                db.execSQL("ALTER TABLE notebooks ADD COLUMN stored_external_path text NULL")
                db.execSQL("ALTER TABLE notes ADD COLUMN warning boolean NOT NULL default 0")

                // Comes after synced is added above. external_id is expected to exist on notes
                // from an earlier version.
                resetSyncState(db)

                if(sc.isSyncConfigured()) {
                    sc.clearSyncState()
                }

                db.execSQL("ALTER TABLE notebooks ADD COLUMN parent_id integer not null default 0")
                db.execSQL("ALTER TABLE notes ADD COLUMN pending_download boolean NOT NULL default 0")
                db.execSQL("create table attachments (" +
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
                        "pending_download boolean NOT NULL default 0, " + 
                        "attachment_number integer not null DEFAULT 0" +
                        ")")
                db.execSQL("ALTER TABLE notes ADD COLUMN temporary boolean NOT NULL default 0")
                if(oldVersion > 10)
                    db.execSQL("ALTER TABLE attachments ADD COLUMN external_id text NULL")
                db.execSQL("ALTER TABLE notebooks ADD COLUMN locked boolean NOT NULL default 0")
            }
            // No sync columns are added and resetSyncState is not called. This path starts at
            // parent_id on notebooks.
            8 -> {
                db.execSQL("ALTER TABLE notebooks ADD COLUMN parent_id integer not null default 0")
                db.execSQL("ALTER TABLE notes ADD COLUMN pending_download boolean NOT NULL default 0")
                db.execSQL("create table attachments (" +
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
                        "pending_download boolean NOT NULL default 0, " + 
                        "attachment_number integer not null DEFAULT 0" +
                        ")")
                db.execSQL("ALTER TABLE notes ADD COLUMN temporary boolean NOT NULL default 0")
                // False for oldVersion 8, so the ALTER does not run.
                if(oldVersion > 10)
                    db.execSQL("ALTER TABLE attachments ADD COLUMN external_id text NULL")
                db.execSQL("ALTER TABLE notebooks ADD COLUMN locked boolean NOT NULL default 0")
            }
            // Starts at pending_download on notes. notebooks is expected to have parent_id
            // already.
            9 -> {
                db.execSQL("ALTER TABLE notes ADD COLUMN pending_download boolean NOT NULL default 0")
                db.execSQL("create table attachments (" +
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
                        "pending_download boolean NOT NULL default 0, " + 
                        "attachment_number integer not null DEFAULT 0" +
                        ")")
                db.execSQL("ALTER TABLE notes ADD COLUMN temporary boolean NOT NULL default 0")
                if(oldVersion > 10)
                    db.execSQL("ALTER TABLE attachments ADD COLUMN external_id text NULL")
                db.execSQL("ALTER TABLE notebooks ADD COLUMN locked boolean NOT NULL default 0")
            }
            // attachments does not exist yet at this version, so it is created with every column,
            // external_id included.
            10 -> {
                db.execSQL("create table attachments (" +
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
                        "pending_download boolean NOT NULL default 0, " + 
                        "attachment_number integer not null DEFAULT 0" +
                        ")")
                db.execSQL("ALTER TABLE notes ADD COLUMN temporary boolean NOT NULL default 0")
                // oldVersion is 10 and 10 > 10 is false, so this ALTER does not run on this path.
                if(oldVersion > 10)
                    db.execSQL("ALTER TABLE attachments ADD COLUMN external_id text NULL")
                db.execSQL("ALTER TABLE notebooks ADD COLUMN locked boolean NOT NULL default 0")
            }
            // attachments already exists at this version, so its external_id column is added by
            // ALTER when the check below passes.
            11 -> {
                db.execSQL("ALTER TABLE notes ADD COLUMN temporary boolean NOT NULL default 0")
                // 11 > 10 holds, so external_id is added to attachments here.
                if(oldVersion > 10)
                    db.execSQL("ALTER TABLE attachments ADD COLUMN external_id text NULL")
                db.execSQL("ALTER TABLE notebooks ADD COLUMN locked boolean NOT NULL default 0")
            }
            // 12 > 10 holds, so this path adds external_id to attachments and then adds locked.
            12 -> {
                if(oldVersion > 10)
                    db.execSQL("ALTER TABLE attachments ADD COLUMN external_id text NULL")
                db.execSQL("ALTER TABLE notebooks ADD COLUMN locked boolean NOT NULL default 0")
            }
            // Last step before version 14: only locked is added to notebooks.
            13 -> {
                db.execSQL("ALTER TABLE notebooks ADD COLUMN locked boolean NOT NULL default 0")
            }
        }
    }
}
