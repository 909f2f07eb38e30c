package app.data2

import androidx.room.RoomDatabase

/**
 * The DAO of the sync_conflicts table, over [database].
 */
class SyncDao(@JvmField val database: RoomDatabase)
