package app.cloud

/**
 * A file or folder a cloud service returned; lastModified in epoch seconds.
 */
class CloudFile(
    val file: CloudFileRequest,
    val size: Long,
    val lastModified: Long?,
    val isDirectory: Boolean
)
