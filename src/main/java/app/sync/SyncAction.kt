package app.sync

/**
 * What a sync log entry records: a local edit, or a sync step.
 */
enum class SyncAction {
    Editing, Sync
}
