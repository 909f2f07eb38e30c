package app.changes

import app.cloud.delta.ChangedItem
import app.cloud.delta.DeletedItem
import app.cloud.delta.DeltaItem
import app.drive.DriveSource
import com.google.api.services.drive.model.Change
import java.time.Instant
import time.Timestamp

/**
 * Turns a Drive change into a sync change. A removed or trashed file becomes a deletion of the
 * path stored for it locally (null when nothing local has it); others get their path from
 * [source], resolved against the other [changes] of the batch, a folder's under its parent notebook.
 */
suspend fun changeToItem(change: Change, source: DriveSource, changes: List<Change>): DeltaItem? {
    val file = change.file
    if (change.removed == true || file == null || file.trashed == true) {
        val path = source.resolveRemoteId(change.fileId) ?: return null
        return DeletedItem(change.fileId, path)
    }
    val parentId = file.appProperties?.get("parentNotebook") ?: ""
    val isFolder = file.mimeType == "application/vnd.google-apps.folder"
    return ChangedItem(
        change.fileId,
        if (isFolder) source.resolveNotePath(file.name, parentId, changes) else source.resolveStoragePath(file.name, parentId, changes),
        isFolder,
        file.md5Checksum ?: file.version?.toString(),
        file.modifiedTime?.let { Timestamp(Instant.ofEpochMilli(it.value)) }
    )
}
