package app.logbook

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.data2.SyncDao
import app.notes2.SyncConflict
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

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
}
