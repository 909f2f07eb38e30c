package database

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import java.util.concurrent.Callable

/**
 * Runs a Room task in a transaction on Room's own executor.
 */
object RoomCoroutines {
    suspend fun <R> execute(database: RoomDatabase, task: Callable<R>): R =
        CoroutinesRoom.execute(database, true, task)
}
