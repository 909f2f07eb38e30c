/*
 * Wraps each file in the backups folder as a LocalFile and caches that list; if listing gives
 * null, returns the cache, else an empty list.
 */
package app.backup3

import notes.model.LocalFile

class ListLocalBackupsCoroutine(private val repository: BackupManager) {
    suspend fun run() = repository
        .dispatchers
        .backupsDir
        .value
        .listFiles()
        ?.map { LocalFile(it) }
        ?.also { repository.cachedBackups = it }
        ?: repository.cachedBackups
        ?: emptyList()
}
