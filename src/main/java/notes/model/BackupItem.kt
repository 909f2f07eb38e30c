package notes.model

/**
 * A backup file, local or in the cloud: its name, size in bytes and date in epoch seconds.
 */
sealed class BackupItem(val name: String, val size: Long, val date: Long)
