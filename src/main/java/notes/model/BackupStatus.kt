package notes.model

/**
 * What reading a backup file found: readable data, an empty file, or data that is not valid JSON.
 */
enum class BackupStatus {
    OK,
    EMPTY,
    MALFORMED
}
