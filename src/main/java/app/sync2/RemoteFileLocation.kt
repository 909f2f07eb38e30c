package app.sync2

/**
 * Where to store a remote file and how to call it.
 * @property path The path to the file.
 * @property name Just the filename itself.
 */
class RemoteFileLocation(
  val path: String,
  val name: String?,
  val isSynced: Boolean
)
