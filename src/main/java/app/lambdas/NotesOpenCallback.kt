/*
 * Builds, drops, opens, checks and migrates the database's schema for Room. createAllTables makes
 * the tables, indexes and the full-text table with its four sync triggers, then records the schema
 * hash. dropAllTables and onOpen do their own work first and then pass the event to the database's
 * callbacks. onValidateSchema compares each table's column names with COLUMNS and FTS_COLUMNS, so
 * those sets must follow the CREATE statements. onPreMigrate removes the sync triggers and
 * onPostMigrate puts them back with the same statements that createAllTables uses.
 */
package app.lambdas

import androidx.room.RoomOpenHelper
import androidx.room.util.FtsTableInfo
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import nl.prinelia.notes.database.NotesRoomDb_Impl

/**
 * Creates, drops and opens the tables of [NotesRoomDb_Impl], schema version [VERSION].
 */
class NotesOpenCallback(private val database: NotesRoomDb_Impl) : RoomOpenHelper.Delegate(VERSION) {

    override fun createAllTables(db: SupportSQLiteDatabase) {
        // The id is TEXT and the primary key, so the INSERT OR REPLACE in QueryUtil replaces a
        // stored key with the same id; key is the only nullable column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `encryption_keys` (`id` TEXT NOT NULL, `created` INTEGER NOT NULL, `key` TEXT, `cipherText` TEXT NOT NULL, `encryptionSpec` INTEGER NOT NULL, `iv` TEXT NOT NULL, `salt` TEXT NOT NULL, `checksum` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // AUTOINCREMENT stops SQLite from reusing the rowid of a deleted note, and that rowid is
        // also the note's docid in notesFts.
        db.execSQL("CREATE TABLE IF NOT EXISTS `notes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remoteId` TEXT, `created` INTEGER NOT NULL, `updated` INTEGER NOT NULL, `synced` INTEGER NOT NULL, `trashed` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `externalId` TEXT, `externalRevision` TEXT, `externalPath` TEXT, `title` TEXT NOT NULL, `titleNormalized` TEXT, `text` TEXT, `textNormalized` TEXT, `textBeforeEdit` TEXT, `isLocked` INTEGER NOT NULL, `notebookId` INTEGER NOT NULL, `hasWarning` INTEGER NOT NULL, `pendingDownload` INTEGER NOT NULL, `temporaryNote` INTEGER NOT NULL, `color` TEXT, `encryptionKeyId` TEXT, `encryptionSpec` INTEGER, `encryptionIv` TEXT, `cipherText` TEXT, `syncConflictId` INTEGER, `otherSyncIssue` INTEGER)")
        // SQLite lets any number of NULLs into a unique index, so notes with no remoteId never
        // clash; two notes with the same remoteId make the insert fail.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_notes_remoteId` ON `notes` (`remoteId`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_notes_notebookId` ON `notes` (`notebookId`)")
        // content=`notes` makes this an external-content FTS4 table: it keeps only the search
        // index and reads the two normalized columns from notes by rowid.
        db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `notesFts` USING FTS4(`titleNormalized` TEXT, `textNormalized` TEXT, content=`notes`)")
        // The full-text table reads its content from notes; these triggers keep its index in step.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_notesFts_BEFORE_UPDATE BEFORE UPDATE ON `notes` BEGIN DELETE FROM `notesFts` WHERE `docid`=OLD.`rowid`; END")
        // These delete triggers fire BEFORE the change, while the old row is still in notes, so
        // the index can read the old text and remove its terms; the AFTER triggers then index the
        // new values under the same rowid.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_notesFts_BEFORE_DELETE BEFORE DELETE ON `notes` BEGIN DELETE FROM `notesFts` WHERE `docid`=OLD.`rowid`; END")
        db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_notesFts_AFTER_UPDATE AFTER UPDATE ON `notes` BEGIN INSERT INTO `notesFts`(`docid`, `titleNormalized`, `textNormalized`) VALUES (NEW.`rowid`, NEW.`titleNormalized`, NEW.`textNormalized`); END")
        db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_notesFts_AFTER_INSERT AFTER INSERT ON `notes` BEGIN INSERT INTO `notesFts`(`docid`, `titleNormalized`, `textNormalized`) VALUES (NEW.`rowid`, NEW.`titleNormalized`, NEW.`textNormalized`); END")
        db.execSQL("CREATE TABLE IF NOT EXISTS `notebooks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remoteId` TEXT, `title` TEXT NOT NULL, `isLocked` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `created` INTEGER NOT NULL, `updated` INTEGER NOT NULL, `synced` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `externalId` TEXT, `externalPath` TEXT, `isDefault` INTEGER NOT NULL)")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_notebooks_remoteId` ON `notebooks` (`remoteId`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `attachments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remoteId` TEXT, `noteId` TEXT, `attachmentNumber` INTEGER NOT NULL, `filename` TEXT NOT NULL, `localFilename` TEXT, `externalId` TEXT, `revision` TEXT, `storedExternalPath` TEXT, `updated` INTEGER NOT NULL, `synced` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `pendingDownload` INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `sync_conflicts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `localContent` TEXT NOT NULL, `localUpdated` INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `templates` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `created` INTEGER NOT NULL, `updated` INTEGER NOT NULL, `title` TEXT NOT NULL, `text` TEXT NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single row in Room's bookkeeping table, so running this again
        // overwrites the hash rather than adding a row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '61113a7a2af46ba80d6a261db7a5ca37')")
    }

    override fun dropAllTables(db: SupportSQLiteDatabase) {
        // Dropping notes also drops the triggers that SQLite attached to it, so no separate DROP
        // TRIGGER is needed here.
        db.execSQL("DROP TABLE IF EXISTS `encryption_keys`")
        db.execSQL("DROP TABLE IF EXISTS `notes`")
        db.execSQL("DROP TABLE IF EXISTS `notesFts`")
        db.execSQL("DROP TABLE IF EXISTS `notebooks`")
        db.execSQL("DROP TABLE IF EXISTS `attachments`")
        db.execSQL("DROP TABLE IF EXISTS `sync_conflicts`")
        db.execSQL("DROP TABLE IF EXISTS `templates`")
        // The callbacks are told only after every table is gone; when callbacks() is null, nothing
        // is called.
        database.callbacks()?.forEach { it.onDestructiveMigration(db) }
    }

    override fun onCreate(db: SupportSQLiteDatabase) {
        // The tables already exist at this point, so this only forwards the event to the
        // callbacks.
        database.callbacks()?.forEach { it.onCreate(db) }
    }

    override fun onOpen(db: SupportSQLiteDatabase) {
        // The database takes db before any callback's onOpen runs.
        database.opened(db)
        database.callbacks()?.forEach { it.onOpen(db) }
    }

    /**
     * Each table must have the columns createAllTables gives it; the first that differs makes the
     * schema invalid.
     */
    override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        // Only the sets of column names are compared, not types, nullability or indexes. Example:
        // a notes table without otherSyncIssue gives 26 names against the 27 expected, and the
        // result is invalid. Tables are checked in the map's order, and the first mismatch is the
        // one reported.
        for ((table, expected) in COLUMNS) {
            val found = TableInfo.read(db, table).columns.keys
            if (found != expected) {
                return RoomOpenHelper.ValidationResult(false, "$table(...).\n Expected:\n$expected\n Found:\n$found")
            }
        }
        // A virtual table needs FtsTableInfo instead of TableInfo; it yields the declared FTS
        // columns.
        val ftsFound = FtsTableInfo.read(db, "notesFts").columns
        if (ftsFound != FTS_COLUMNS) {
            return RoomOpenHelper.ValidationResult(false, "notesFts(...).\n Expected:\n$FTS_COLUMNS\n Found:\n$ftsFound")
        }
        // A valid schema carries no message.
        return RoomOpenHelper.ValidationResult(true, null)
    }

    /**
     * With the triggers gone, changes made to notes during a migration are not copied into
     * notesFts.
     */
    override fun onPreMigrate(db: SupportSQLiteDatabase) {
        // The triggers are created again by onPostMigrate, so a migration can change notes freely.
        db.execSQL("DROP TRIGGER IF EXISTS room_fts_content_sync_notesFts_BEFORE_UPDATE")
        db.execSQL("DROP TRIGGER IF EXISTS room_fts_content_sync_notesFts_BEFORE_DELETE")
        db.execSQL("DROP TRIGGER IF EXISTS room_fts_content_sync_notesFts_AFTER_UPDATE")
        db.execSQL("DROP TRIGGER IF EXISTS room_fts_content_sync_notesFts_AFTER_INSERT")
    }

    /**
     * These four statements must stay identical to the ones in createAllTables, or a migrated
     * database would keep its index differently from a new one.
     */
    override fun onPostMigrate(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_notesFts_BEFORE_UPDATE BEFORE UPDATE ON `notes` BEGIN DELETE FROM `notesFts` WHERE `docid`=OLD.`rowid`; END")
        db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_notesFts_BEFORE_DELETE BEFORE DELETE ON `notes` BEGIN DELETE FROM `notesFts` WHERE `docid`=OLD.`rowid`; END")
        db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_notesFts_AFTER_UPDATE AFTER UPDATE ON `notes` BEGIN INSERT INTO `notesFts`(`docid`, `titleNormalized`, `textNormalized`) VALUES (NEW.`rowid`, NEW.`titleNormalized`, NEW.`textNormalized`); END")
        db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_notesFts_AFTER_INSERT AFTER INSERT ON `notes` BEGIN INSERT INTO `notesFts`(`docid`, `titleNormalized`, `textNormalized`) VALUES (NEW.`rowid`, NEW.`titleNormalized`, NEW.`textNormalized`); END")
    }

    companion object {
        /**
         * This value goes to RoomOpenHelper.Delegate; a change in the schema above goes with a new
         * value here.
         */
        const val VERSION = 8

        /**
         * Each set must name exactly the columns of the matching CREATE TABLE; otherwise a
         * database that createAllTables has just built fails validation.
         */
        private val COLUMNS: Map<String, Set<String>> = mapOf(
            "encryption_keys" to setOf("id", "created", "key", "cipherText", "encryptionSpec", "iv", "salt", "checksum"),
            "notes" to setOf(
                "id", "remoteId", "created", "updated", "synced", "trashed", "deleted", "externalId",
                "externalRevision", "externalPath", "title", "titleNormalized", "text", "textNormalized",
                "textBeforeEdit", "isLocked", "notebookId", "hasWarning", "pendingDownload", "temporaryNote",
                "color", "encryptionKeyId", "encryptionSpec", "encryptionIv", "cipherText", "syncConflictId",
                "otherSyncIssue"
            ),
            "notebooks" to setOf(
                "id", "remoteId", "title", "isLocked", "parentId", "created", "updated", "synced", "deleted",
                "externalId", "externalPath", "isDefault"
            ),
            "attachments" to setOf(
                "id", "remoteId", "noteId", "attachmentNumber", "filename", "localFilename", "externalId",
                "revision", "storedExternalPath", "updated", "synced", "deleted", "pendingDownload"
            ),
            "sync_conflicts" to setOf("id", "localContent", "localUpdated"),
            "templates" to setOf("id", "created", "updated", "title", "text"),
        )

        /**
         * These are the two columns declared in the USING FTS4 statement.
         */
        private val FTS_COLUMNS = setOf("titleNormalized", "textNormalized")
    }
}
