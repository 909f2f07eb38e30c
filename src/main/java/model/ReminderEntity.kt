package model

/**
 * The sync issue embedded in a note row: a conflict id, or another issue.
 */
data class ReminderEntity(
    val syncConflictId: Long,
    val otherSyncIssue: Boolean,
)
