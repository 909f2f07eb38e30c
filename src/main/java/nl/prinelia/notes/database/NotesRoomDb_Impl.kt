/*
 * Room database implementation: it builds the invalidation tracker over seven tables, the open
 * helper that hands open events to NotesOpenCallback, a transactional wipe of all tables, and one
 * lazily created instance of each DAO class. NotesOpenCallback must call opened() once the
 * database is open, since that sets mDatabase and starts the invalidation tracker.
 */
package nl.prinelia.notes.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.data2.AttachmentDao
import app.data2.CloudDao
import app.data2.FolderDao
import app.data2.NoteDao
import app.data2.NotebookWriter
import app.data2.SyncDao
import app.lambdas.NotesOpenCallback
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

class NotesRoomDb_Impl : NotesRoomDb() {
  /**
   * Each DAO is built on first access and then reused; Kotlin lazy synchronizes by default, so
   * concurrent callers get the same instance.
   */
  private val _notesDao: Lazy<NotebookWriter> = lazy {
    NotebookWriter(this)
  }

  private val _folderDao: Lazy<NoteDao> = lazy {
    NoteDao(this)
  }

  private val _tagDao: Lazy<FolderDao> = lazy {
    FolderDao(this)
  }

  private val _attachmentDao: Lazy<AttachmentDao> = lazy {
    AttachmentDao(this)
  }

  private val _cloudDao: Lazy<CloudDao> = lazy {
    CloudDao(this)
  }

  private val _syncDao: Lazy<SyncDao> = lazy {
    SyncDao(this)
  }

  override fun createInvalidationTracker(): InvalidationTracker {
    val shadowTablesMap: HashMap<String, String> = HashMap(1)
    // notesFts is registered as a shadow of notes, so the tracker reports changes to notes to
    // observers of notesFts.
    shadowTablesMap.put("notesFts", "notes")
    // The second map lists database views and their tables; empty means no views are tracked.
    val _shadowTablesMap: HashMap<String, Set<String>> = HashMap(0)
    return InvalidationTracker(this, shadowTablesMap, _shadowTablesMap, "encryption_keys", "notes",
        "notesFts", "notebooks", "attachments", "sync_conflicts", "templates")
  }

  override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // RoomOpenHelper compares these two schema hashes with the ones stored in the database when it
    // opens.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, NotesOpenCallback(this),
        "61113a7a2af46ba80d6a261db7a5ca37", "2ba5a8abe7dc6676d461b4d263551932")
    // The two false flags leave the no-backup directory and data-loss recovery off.
    val _config: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration(
        config.context,
        config.name,
        _openCallback,
        false,
        false
    )
    return config.sqliteOpenHelperFactory.create(_config)
  }

  override fun clearAllTables() {
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      // All seven deletes run in one transaction, so a failure leaves every table as it was.
      super.beginTransaction()
      _db.execSQL("DELETE FROM `encryption_keys`")
      _db.execSQL("DELETE FROM `notes`")
      _db.execSQL("DELETE FROM `notesFts`")
      _db.execSQL("DELETE FROM `notebooks`")
      _db.execSQL("DELETE FROM `attachments`")
      _db.execSQL("DELETE FROM `sync_conflicts`")
      _db.execSQL("DELETE FROM `templates`")
      super.setTransactionSuccessful()
    } finally {
      // Runs even after a failed delete: the transaction is closed first, then the WAL is
      // checkpointed, and VACUUM runs only outside a transaction because SQLite rejects it inside
      // one.
      super.endTransaction()
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * For [NotesOpenCallback]: the database is open, so the invalidation tracker can start.
   */
  internal fun opened(db: SupportSQLiteDatabase) {
    mDatabase = db
    internalInitInvalidationTracker(db)
  }

  /**
   * Returns the registered callbacks, or null if none were set.
   */
  internal fun callbacks(): List<Callback>? = mCallbacks

  override fun getAutoMigrations(
      autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>
  ): List<Migration> = ArrayList()

  override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> = HashSet()

  /**
   * Lists each DAO class with no required type converters.
   */
  override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _result: HashMap<Class<*>, List<Class<*>>> = HashMap()
    _result.put(NotebookWriter::class.java, emptyList())
    _result.put(NoteDao::class.java, emptyList())
    _result.put(FolderDao::class.java, emptyList())
    _result.put(AttachmentDao::class.java, emptyList())
    _result.put(CloudDao::class.java, emptyList())
    _result.put(SyncDao::class.java, emptyList())
    return _result
  }

  public override fun noteDao(): NotebookWriter = _notesDao.value

  public override fun folderDao(): NoteDao = _folderDao.value

  public override fun tagDao(): FolderDao = _tagDao.value

  public override fun attachmentDao(): AttachmentDao = _attachmentDao.value

  public override fun cloudDao(): CloudDao = _cloudDao.value

  public override fun syncDao(): SyncDao = _syncDao.value
}
