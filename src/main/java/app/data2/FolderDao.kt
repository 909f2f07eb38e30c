package app.data2

import androidx.room.RoomDatabase

/**
 * The DAO of the notebooks table; its queries run as [FolderQueryTask]s over [database].
 */
class FolderDao(@JvmField val database: RoomDatabase)
