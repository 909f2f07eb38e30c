package model

/**
 * The columns of a note that a list preview shows.
 */
data class NotePreviewEntity(
    val id: Long,
    val created: Long,
    val updated: Long,
    val remoteId: String?,
    val syncIssue: ReminderEntity?,
    val hasWarning: Boolean,
    val pendingDownload: Boolean,
    val isLocked: Boolean,
    val title: String,
    val text: String?,
)
