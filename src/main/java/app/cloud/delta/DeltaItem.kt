package app.cloud.delta

import time.Timestamp

/**
 * A file or folder that changed in the cloud since the last sync.
 */
sealed class DeltaItem {
    abstract val id: String?
    abstract val path: String

    /**
     * The last segment of [path].
     */
    val name: String get() = path.substringAfterLast('/')
}

/**
 * Created or modified; [revision] tells versions apart, [modified] is null for folders.
 */
class ChangedItem(
    override val id: String?,
    override val path: String,
    val isFolder: Boolean,
    val revision: String?,
    val modified: Timestamp?
) : DeltaItem()

/**
 * Removed from the cloud.
 */
class DeletedItem(
    override val id: String?,
    override val path: String
) : DeltaItem()
