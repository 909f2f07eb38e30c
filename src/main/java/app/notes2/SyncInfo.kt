/*
 * Sync state for a note: three flags default to false, while key id, remote and external
 * references and issue default to null.
 */
package app.notes2

data class SyncInfo(
    val isPendingDownload: Boolean = false,
    val isSynced: Boolean = false,
    val isDeleted: Boolean = false,
    val encryptionKeyId: String? = null,
    val remoteId: String? = null,
    val externalId: String? = null,
    val externalRevision: String? = null,
    val externalPath: String? = null,
    val issue: SyncIssue? = null
)
