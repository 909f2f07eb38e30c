package app.data2

import androidx.room.RoomDatabase

/**
 * The DAO of the encryption_keys table; its queries run as tasks over [database].
 */
class NotebookWriter(@JvmField val database: RoomDatabase)
