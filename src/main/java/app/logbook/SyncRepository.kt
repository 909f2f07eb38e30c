package app.logbook

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.data2.SyncDao
import app.notes2.SyncConflict
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import time.Timestamp

/**
 * The sync_conflicts table: the local side of notes whose cloud copy won a conflict.
 */
class SyncRepository(private val dao: SyncDao) {

    /**
     * Stores the conflict as a new row; the returned copy carries the row's id.
     */
    suspend fun saveConflict(conflict: SyncConflict): SyncConflict = withContext(Dispatchers.IO) {
        val values = ContentValues()
        values.put("localContent", conflict.localContent)
        values.put("localUpdated", conflict.localUpdated.epochSeconds)
        val id = dao.database.openHelper.writableDatabase.insert("sync_conflicts", SQLiteDatabase.CONFLICT_ABORT, values)
        conflict.copy(id = id)
    }

    /** The conflict stored under [id], or null when there is none. */
    suspend fun getConflict(id: Long): SyncConflict? = withContext(Dispatchers.IO) {
        dao.database.openHelper.readableDatabase
            .query("SELECT id, localContent, localUpdated FROM sync_conflicts WHERE id = ?", arrayOf<Any?>(id)).use {
                if (it.moveToFirst()) SyncConflict(it.getLong(0), it.getString(1), Timestamp.fromEpochSeconds(it.getLong(2))) else null
            }
    }

    /** Removes the conflict's row once one side is kept. */
    suspend fun deleteConflict(id: Long) {
        withContext(Dispatchers.IO) {
            dao.database.openHelper.writableDatabase.delete("sync_conflicts", "id = ?", arrayOf<Any?>(id))
        }
    }
}
