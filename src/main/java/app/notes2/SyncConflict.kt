/*
 * Records a note id with its local content and local update time.
 */
package app.notes2

import time.Timestamp

data class SyncConflict(
    val id: Long,
    val localContent: String,
    val localUpdated: Timestamp
)
