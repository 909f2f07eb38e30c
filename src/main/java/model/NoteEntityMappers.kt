/*
 * Maps notes between a notes-table row and the Note model, and maps a preview row to a Note. When
 * a row is read, its content comes from the columns: complete encryption data wins over text, and
 * a row with neither yields no note. When a Note is written, only the columns for its kind of
 * content are filled, and textBeforeEdit, hasWarning and temporaryNote are reset.
 */
package model

import app.notes2.EncryptedContent
import app.notes2.Note
import app.notes2.NoteColor
import app.notes2.NoteTitle
import app.notes2.RawContent
import app.notes2.SyncInfo
import app.notes2.SyncIssue
import time.Timestamp

/**
 * A row with neither complete encryption data nor text has no content, and gives null.
 */
fun NoteEntity.toNote(): Note? {
    // All four encryption columns must be non-null. A row with a key id but no cipher text falls
    // through to its text.
    val content = if (encryptionKeyId != null && encryptionSpec != null && encryptionIv != null && cipherText != null) {
        EncryptedContent(encryptionKeyId, encryptionSpec, encryptionIv, cipherText)
    } else if (text != null) {
        RawContent(text, textNormalized)
    } else {
        // This returns from toNote itself, so a row without content gives null rather than a note
        // with empty content.
        return null
    }
    return Note(
        id = id,
        createdDate = Timestamp.fromEpochSeconds(created),
        updatedDate = Timestamp.fromEpochSeconds(updated),
        isTrashed = trashed,
        notebookId = notebookId,
        title = NoteTitle(title, NoteColor.fromColumnValue(color), titleNormalized),
        content = content,
        syncInfo = SyncInfo(
            isPendingDownload = pendingDownload,
            isSynced = synced,
            isDeleted = deleted,
            encryptionKeyId = encryptionKeyId,
            remoteId = remoteId,
            externalId = externalId,
            externalRevision = externalRevision,
            externalPath = externalPath,
            issue = syncIssue?.toSyncIssue()
        ),
        isLocked = isLocked
    )
}

/**
 * A preview carries no notebook, colour or normalized text; those keep the Note defaults.
 */
fun NotePreviewEntity.toNote(): Note? = Note(
    id = id,
    createdDate = Timestamp.fromEpochSeconds(created),
    updatedDate = Timestamp.fromEpochSeconds(updated),
    title = NoteTitle(title),
    content = RawContent(text ?: "", null),
    syncInfo = SyncInfo(
        isPendingDownload = pendingDownload,
        remoteId = remoteId,
        issue = syncIssue?.toSyncIssue()
    ),
    isLocked = isLocked
)

/**
 * Encrypted content fills the encryption columns and leaves text null; plain content the reverse.
 */
fun Note.toEntity(): NoteEntity {
    // Each cast gives null when the content is not of that kind, and the matching columns then
    // stay null.
    val raw = content as? RawContent
    val encrypted = content as? EncryptedContent
    // For plain content, the key id still comes from syncInfo, so it survives a read and write. A
    // missing conflict id is stored as 0.
    return NoteEntity(
        id = id,
        remoteId = syncInfo.remoteId,
        created = createdDate.epochSeconds,
        updated = updatedDate.epochSeconds,
        synced = syncInfo.isSynced,
        trashed = isTrashed,
        deleted = syncInfo.isDeleted,
        externalId = syncInfo.externalId,
        externalRevision = syncInfo.externalRevision,
        externalPath = syncInfo.externalPath,
        title = title.title,
        titleNormalized = title.titleNormalized,
        text = raw?.text,
        textNormalized = raw?.textNormalized,
        textBeforeEdit = null,
        isLocked = isLocked,
        notebookId = notebookId,
        hasWarning = false,
        syncIssue = syncInfo.issue?.let { ReminderEntity(it.syncConflictId ?: 0, it.otherSyncIssue) },
        pendingDownload = syncInfo.isPendingDownload,
        temporaryNote = false,
        color = title.titleColor.columnValue,
        encryptionKeyId = encrypted?.keyId ?: syncInfo.encryptionKeyId,
        encryptionSpec = encrypted?.spec,
        encryptionIv = encrypted?.iv,
        cipherText = encrypted?.cipherText
    )
}

/**
 * A stored conflict id of 0 or less means no conflict and reads back as null, the reverse of the 0
 * that toEntity writes.
 */
private fun ReminderEntity.toSyncIssue() = SyncIssue(syncConflictId.takeIf { it > 0 }, otherSyncIssue)
