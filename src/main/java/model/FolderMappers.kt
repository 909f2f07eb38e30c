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
    meta = SyncInfo(
        isSynced = synced,
        isDeleted = deleted,
        remoteId = remoteId,
        externalId = externalId,
        externalPath = externalPath
    )
)

fun Notebook2.toFolder(): Folder = Folder(
    id = id,
    remoteId = meta.remoteId,
    title = title,
    isLocked = isLocked,
    parentId = parentId,
    created = created.epochSeconds,
    updated = lastModified.epochSeconds,
    synced = meta.isSynced,
    deleted = meta.isDeleted,
    externalId = meta.externalId,
    externalPath = meta.externalPath
).also { it.isDefault = isDefault }
