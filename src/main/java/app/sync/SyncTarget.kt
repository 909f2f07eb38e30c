package app.sync

/**
 * What a sync log entry is about.
 */
sealed interface SyncTarget

data class NoteIdTarget(val noteId: Long) : SyncTarget

data class NotebookIdTarget(val notebookId: Long) : SyncTarget

data class FileSubject(val filename: String) : SyncTarget
