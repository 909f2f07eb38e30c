package app.dao

import androidx.room.RoomSQLiteQuery
import androidx.room.util.query
import app.data2.NoteDao
import java.util.concurrent.Callable

/**
 * Runs a count [query] on the notes database and gives the number in its first column, 0 when it
 * returns no row. The query is released afterwards.
 */
class QueryCallable(private val dao: NoteDao, private val query: RoomSQLiteQuery, private val kind: Int) : Callable<Int> {

    override fun call(): Int {
        val cursor = query(dao.__db, query, false, null)
        try {
            return if (cursor.moveToFirst()) cursor.getInt(0) else 0
        } finally {
            cursor.close()
            query.release()
        }
    }
}
