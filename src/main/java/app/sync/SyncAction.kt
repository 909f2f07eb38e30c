package app.sync

/**
 * What a sync log entry records: a local edit, or a sync step.
 */
enum class SyncAction {
    Editing, Sync
}

/**
 * How bad a sync log entry is: a warning, or a failure.
 */
enum class SyncErrorKind {
    Warn, Error
}
