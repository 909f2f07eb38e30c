package app.data2

import androidx.room.RoomDatabase

/**
 * The DAO of the attachments table, over [__db].
 */
class AttachmentDao(@JvmField val __db: RoomDatabase)

/**
 * A row of the attachments table as the sync reads it: [cloudHash] is the cloud revision the row
 * was last synced at, [modifiedAt] its update time in epoch seconds.
 */
class Picture(
    val id: Long = 0,
    val createdAt: Long = 0,
    var modifiedAt: Long = 0,
    var synced: Boolean = false,
    var deleted: Boolean = false,
    var filename: String,
    var externalId: String? = null,
    var cloudHash: String? = null,
    val description: String? = null,
    var pendingDownload: Boolean = false,
)
