/*
 * Converts between a notebooks-table row and the Notebook2 model, field by field. Epoch seconds
 * become a Timestamp and back, and the sync columns move into or out of a SyncInfo.
 */
package model

import app.notes2.Notebook2
import app.notes2.SyncInfo
import time.Timestamp

fun Folder.toNotebook(): Notebook2 = Notebook2(
    id = id,
    title = title,
    parentId = parentId,
    isLocked = isLocked,
    isDefault = isDefault,
    created = Timestamp.fromEpochSeconds(created),
    lastModified = Timestamp.fromEpochSeconds(updated),
    syncInfo = SyncInfo(
        isSynced = synced,
        isDeleted = deleted,
        remoteId = remoteId,
        externalId = externalId,
        externalPath = externalPath
    )
)

/**
 * isDefault is not a Folder constructor argument, so it is set on the built row afterwards;
 * without this step it would stay false.
 */
fun Notebook2.toFolder(): Folder = Folder(
    id = id,
    remoteId = syncInfo.remoteId,
    title = title,
    isLocked = isLocked,
    parentId = parentId,
    created = created.epochSeconds,
    updated = lastModified.epochSeconds,
    synced = syncInfo.isSynced,
    deleted = syncInfo.isDeleted,
    externalId = syncInfo.externalId,
    externalPath = syncInfo.externalPath
).also { it.isDefault = isDefault }
