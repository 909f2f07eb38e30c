package app.notes2

import time.Timestamp

/**
 * A stored notebook. parentId 0 is the root; [syncInfo] carries its sync state.
 */
data class Notebook2(
    val id: Long = 0,
    val title: String,
    val parentId: Long = 0,
    val isLocked: Boolean = false,
    val isDefault: Boolean = false,
    val created: Timestamp,
    val lastModified: Timestamp = created,
    val syncInfo: SyncInfo = SyncInfo(),
) {
    /** Id 0 is the root; a notebook not stored yet has id 0 as well. */
    val isRoot: Boolean
        get() = id == 0L
}
