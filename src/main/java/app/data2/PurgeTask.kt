package app.data2

import java.util.concurrent.Callable

/**
 * When the app lock is turned off: kind 0 unlocks every notebook. Returns the rows changed.
 */
class PurgeTask(private val dao: FolderDao, private val kind: Int) : Callable<Int> {
    override fun call(): Int {
        val statement = dao.database.compileStatement("UPDATE notebooks SET isLocked = ? WHERE isLocked = ?")
        return statement.use {
            it.bindLong(1, 0)
            it.bindLong(2, 1)
            it.executeUpdateDelete()
        }
    }
}
