package app.notes2

/**
 * A sync problem of a note: an unresolved conflict, or another issue.
 */
data class SyncIssue(val syncConflictId: Long?, val otherSyncIssue: Boolean)
