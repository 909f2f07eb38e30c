package app.sync.issues

/** The kind of sync issue a note's mark stands for; a conflict opens the conflict screen. */
enum class SyncIssue {
    CONFLICT
}
