package app.data2

import androidx.room.RoomDatabase

/**
 * The DAO of the cloud accounts, over [database].
 */
class CloudDao(@JvmField val database: RoomDatabase)
