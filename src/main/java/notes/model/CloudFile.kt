/*
 * Describes a remote backup file whose remote id may be null.
 */
package notes.model

class CloudFile(
    lastModified: Long,
    size: Long,
    filename: String,
    val remoteId: String?
) : BackupItem(filename, size, lastModified)
