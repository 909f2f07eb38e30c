package app.data2

import androidx.room.RoomDatabase

/**
 * The DAO of the attachments table, over [__db].
 */
class AttachmentDao(@JvmField val __db: RoomDatabase)
