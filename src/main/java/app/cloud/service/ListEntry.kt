package app.cloud.service

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

/**
 * One entry of a ListResult: a file or folder that is new or changed, or one that is gone.
 */
sealed interface ListEntry {
    val path: String
    val name: String
}

class RemoteEntry(
    override val path: String,
    override val name: String,
    val isFolder: Boolean,
    val extra: Instant?,
    val modified: Instant?
) : ListEntry

class DeletedEntry(
    override val path: String,
    override val name: String
) : ListEntry

/**
 * A file or folder as the saved listing keeps it; [extra] is the value compared to tell a changed
 * file, its modification time.
 */
@Serializable
data class RemoteFile(
    val path: String,
    val name: String,
    val isFolder: Boolean,
    val extra: Instant?
) {
    val modified: Instant? get() = extra
}

/**
 * The saved listing.
 */
@Serializable
data class CachedFiles(val files: List<RemoteFile>)
