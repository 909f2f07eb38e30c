package model

/**
 * A row of the notes table. [syncIssue] is embedded: its columns are syncConflictId and
 * otherSyncIssue.
 */
data class NoteEntity(
    val id: Long,
    val remoteId: String?,
    val created: Long,
    val updated: Long,
    val synced: Boolean,
    val trashed: Boolean,
    val deleted: Boolean,
    val externalId: String?,
    val externalRevision: String?,
    val externalPath: String?,
    val title: String,
    val titleNormalized: String?,
    val text: String?,
    val textNormalized: String?,
    val textBeforeEdit: String?,
    val isLocked: Boolean,
    val notebookId: Long,
    val hasWarning: Boolean,
    val syncIssue: ReminderEntity?,
    val pendingDownload: Boolean,
    val temporaryNote: Boolean,
    val color: String?,
    val encryptionKeyId: String?,
    val encryptionSpec: Int?,
    val encryptionIv: String?,
    val cipherText: String?,
)
