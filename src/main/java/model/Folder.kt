package model

/**
 * A row of the notebooks table. [isDefault] is not a constructor argument; it is set after.
 */
data class Folder(
    val id: Long,
    val remoteId: String?,
    val title: String,
    val isLocked: Boolean,
    var parentId: Long,
    val created: Long,
    val updated: Long,
    val synced: Boolean,
    var deleted: Boolean,
    val externalId: String?,
    val externalPath: String?,
) {
    @JvmField
    var isDefault: Boolean = false
}
