package app.backup3

import app.keystore.toDbRecord

/**
 * Loads the cloud backups and caches them in the repository.
 */
class LoadBackupsCoroutine2(private val repository: BackupManager) {

    /**
     * Returns what cachedLocalBackups holds after the write, or an empty list if it reads back
     * null.
     */
    suspend fun run() = repository
        .listBackups()
        .map { it.toDbRecord() }
        .also { repository.cachedLocalBackups = it }
        .let { repository.cachedLocalBackups ?: emptyList() }
}
