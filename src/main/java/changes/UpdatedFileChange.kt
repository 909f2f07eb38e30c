package changes

import time.Timestamp

/**
 * A Drive file that was added or changed: [localPath] is where the app keeps it, [isFolder] tells
 * a notebook from a note, [revision] is its MD5 checksum (or its version when it has none).
 */
data class UpdatedFileChange(
    val fileId: String,
    val localPath: String,
    val isFolder: Boolean,
    val revision: String,
    val modifiedTime: Timestamp,
)
