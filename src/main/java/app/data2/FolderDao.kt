/*
 * Stores, finds, counts and changes rows of the notebooks table in a Room database. Reads bind
 * their arguments into a pooled query and send it with a kind number to FolderQueryTask. Inserts
 * go through two entity adapters that differ only in their conflict verb. Updates and deletes go
 * through write, which commits one statement in a transaction. Each suspend call runs through
 * CoroutinesRoom.execute, with the write flag set for changes.
 */
package app.data2

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow
import model.Folder

/**
 * The DAO of the notebooks table. Reads run a [FolderQueryTask] of the kind that maps their
 * columns; writes run as one statement each.
 */
class FolderDao(@JvmField val database: RoomDatabase) {

    /**
     * INSERT OR ABORT: a row that breaks a unique key fails the statement, so insert throws
     * instead of overwriting the stored row.
     */
    private val __insertionAdapterOfFolder = FolderInsertAdapter("INSERT OR ABORT")

    /**
     * INSERT OR REPLACE: a conflicting row is deleted and the new one is written, which lets
     * insertAll overwrite notebooks already stored.
     */
    private val __replaceAdapterOfFolder = FolderInsertAdapter("INSERT OR REPLACE")

    private inner class FolderInsertAdapter(private val verb: String) : EntityInsertionAdapter<Folder>(database) {
        // Twelve columns and twelve placeholders, in the order bind fills them. nullif makes a
        // Folder with id 0 insert a NULL id rather than 0.
        override fun createQuery(): String =
            "$verb INTO `notebooks` (`id`,`remoteId`,`title`,`isLocked`,`parentId`,`created`,`updated`,`synced`,`deleted`,`externalId`,`externalPath`,`isDefault`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: Folder) {
            statement.bindLong(1, entity.id)
            if (entity.remoteId == null) statement.bindNull(2) else statement.bindString(2, entity.remoteId)
            statement.bindString(3, entity.title)
            statement.bindLong(4, if (entity.isLocked) 1 else 0)
            statement.bindLong(5, entity.parentId)
            statement.bindLong(6, entity.created)
            statement.bindLong(7, entity.updated)
            statement.bindLong(8, if (entity.synced) 1 else 0)
            statement.bindLong(9, if (entity.deleted) 1 else 0)
            if (entity.externalId == null) statement.bindNull(10) else statement.bindString(10, entity.externalId)
            if (entity.externalPath == null) statement.bindNull(11) else statement.bindString(11, entity.externalPath)
            statement.bindLong(12, if (entity.isDefault) 1 else 0)
        }
    }

    /**
     * Binds args to 1-based indices in order: null as NULL, String as text, Boolean as 1 or 0, and
     * any Number through toLong, so 2.9 becomes 2. Any other type throws before the query runs.
     */
    private fun statement(sql: String, args: Array<out Any?>): RoomSQLiteQuery {
        val statement = RoomSQLiteQuery.acquire(sql, args.size)
        args.forEachIndexed { i, arg ->
            when (arg) {
                null -> statement.bindNull(i + 1)
                is String -> statement.bindString(i + 1, arg)
                is Boolean -> statement.bindLong(i + 1, if (arg) 1 else 0)
                is Number -> statement.bindLong(i + 1, arg.toLong())
                else -> throw IllegalArgumentException("Cannot bind $arg")
            }
        }
        return statement
    }

    /**
     * The kind tells FolderQueryTask how to map rows, and the false flag runs the read outside a
     * transaction. The result is untyped, so each caller casts it to what its kind yields.
     */
    private suspend fun query(sql: String, kind: Int, vararg args: Any?): Any? =
        CoroutinesRoom.execute(database, false, CancellationSignal(), FolderQueryTask(this, statement(sql, args), kind))

    @Suppress("UNCHECKED_CAST")
    private suspend fun queryFolders(sql: String, kind: Int, vararg args: Any?): List<Folder> =
        query(sql, kind, *args) as List<Folder>

    private suspend fun queryFolder(sql: String, kind: Int, vararg args: Any?): Folder? =
        query(sql, kind, *args) as Folder?

    /** Runs one write statement and returns the number of rows it changed. */
    private suspend fun write(sql: String, vararg args: Any?): Int =
        CoroutinesRoom.execute(database, true, Callable {
            val statement = database.compileStatement(sql)
            args.forEachIndexed { i, arg ->
                when (arg) {
                    null -> statement.bindNull(i + 1)
                    is String -> statement.bindString(i + 1, arg)
                    is Boolean -> statement.bindLong(i + 1, if (arg) 1 else 0)
                    is Number -> statement.bindLong(i + 1, arg.toLong())
                    else -> throw IllegalArgumentException("Cannot bind $arg")
                }
            }
            // endTransaction commits only if setTransactionSuccessful was reached, so a throw from
            // executeUpdateDelete rolls the change back. The statement is closed either way.
            database.beginTransaction()
            try {
                val count = statement.executeUpdateDelete()
                database.setTransactionSuccessful()
                count
            } finally {
                database.endTransaction()
                statement.close()
            }
        })

    suspend fun getByParent(parentId: Long): List<Folder> =
        queryFolders("SELECT * FROM notebooks WHERE parentId = ?", 0, parentId)

    suspend fun getAll(): List<Folder> =
        queryFolders("SELECT * FROM notebooks", 1)

    /**
     * Rows that are deleted and have no externalId are left out: deleted = 1 with a NULL
     * externalId is skipped, while deleted = 1 with an externalId is returned.
     */
    suspend fun getUnsynced(): List<Folder> =
        queryFolders("SELECT * FROM notebooks WHERE synced = 0 AND NOT (deleted = 1 AND externalId is NULL)", 3)

    suspend fun findById(id: Long): Folder? =
        queryFolder("SELECT * FROM notebooks WHERE id = ?", 5, id)

    suspend fun findByExternalId(externalId: String): Folder? =
        queryFolder("SELECT * FROM notebooks WHERE externalId = ?", 6, externalId)

    suspend fun findByExternalPath(externalPath: String): Folder? =
        queryFolder("SELECT * FROM notebooks WHERE externalPath = ?", 7, externalPath)

    suspend fun findByExternalPathAndParent(externalPath: String, parentId: Long): Folder? =
        queryFolder("SELECT * FROM notebooks WHERE externalPath = ? AND parentId = ?", 8, externalPath, parentId)

    suspend fun findByTitleAndParent(title: String, parentId: Long): Folder? =
        queryFolder("SELECT * FROM notebooks WHERE title = ? AND parentId = ?", 8, title, parentId)

    /**
     * Both bounds are strict. With since = 100, a row created at 90 and updated at 100 is not
     * counted, but one updated at 101 is.
     */
    suspend fun getChangedFolderCount(since: Long): Int =
        query("SELECT COUNT(id) FROM notebooks WHERE created > ? OR updated > ?", 12, since, since) as Int

    /**
     * Deleted children are not counted.
     */
    suspend fun countChildren(parentId: Long): Int =
        query("SELECT COUNT(id) FROM notebooks WHERE parentId = ? AND deleted = 0", 12, parentId) as Int

    /** Every change of the notebooks table emits the whole table again. */
    @Suppress("UNCHECKED_CAST")
    fun observeAll(): Flow<List<Folder>> =
        CoroutinesRoom.createFlow(
            database, false, arrayOf("notebooks"),
            FolderQueryTask(this, statement("SELECT * FROM notebooks", emptyArray()), 2)
        ) as Flow<List<Folder>>

    /**
     * insertAndReturnId gives the new row id. A key conflict throws, and the transaction ends
     * without a commit.
     */
    suspend fun insert(folder: Folder): Long =
        CoroutinesRoom.execute(database, true, Callable {
            database.beginTransaction()
            try {
                val id = __insertionAdapterOfFolder.insertAndReturnId(folder)
                database.setTransactionSuccessful()
                id
            } finally {
                database.endTransaction()
            }
        })

    /**
     * All folders are written in one transaction, so a failure part way leaves none of them
     * stored.
     */
    suspend fun insertAll(vararg folders: Folder) {
        CoroutinesRoom.execute(database, true, Callable {
            database.beginTransaction()
            try {
                __replaceAdapterOfFolder.insert(folders)
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        })
    }

    /** Deletes the notes of the notebook. */
    suspend fun deleteSegments(folder: Folder) {
        // Matches notes by folder.id only, and the notebook row itself stays.
        write("DELETE FROM notes WHERE notebookId = ?", folder.id)
    }

    suspend fun delete(id: Long) {
        write("DELETE FROM notebooks WHERE id = ?", id)
    }

    suspend fun deleteAll() {
        write("DELETE FROM notebooks")
    }

    suspend fun markSynced(synced: Boolean, id: Long) {
        write("UPDATE notebooks SET synced = ? WHERE id = ?", synced, id)
    }

    /**
     * The row stays, marked deleted = 1. If it is given synced false and has an externalId,
     * getUnsynced returns it.
     */
    suspend fun updateDeletedState(synced: Boolean, updated: Long, id: Long) {
        write("UPDATE notebooks SET deleted = 1, synced = ?, updated = ? WHERE id = ?", synced, updated, id)
    }
}
