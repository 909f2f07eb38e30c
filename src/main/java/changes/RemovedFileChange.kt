package changes

/**
 * A Drive file that was removed; [localPath] is where the app keeps it.
 */
data class RemovedFileChange(val fileId: String, val localPath: String)
