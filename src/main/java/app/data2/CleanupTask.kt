package app.data2

import java.util.concurrent.Callable

/**
 * When the app lock is turned off: kind 0 unlocks every note. Returns the rows changed.
 */
class CleanupTask(private val dao: NoteDao, private val kind: Int) : Callable<Int> {
    override fun call(): Int {
        val statement = dao.__db.compileStatement("UPDATE notes SET isLocked = ? WHERE isLocked = ?")
        statement.bindLong(1, 0)
        statement.bindLong(2, 1)
        try {
            return statement.executeUpdateDelete()
        } finally {
            statement.close()
        }
    }
}
