package app.sync

/**
 * How bad a sync log entry is: a warning, or a failure.
 */
enum class SyncErrorKind {
    Warn, Error
}
