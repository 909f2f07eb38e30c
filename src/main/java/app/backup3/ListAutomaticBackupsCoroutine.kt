/*
 * Keeps backups whose file name contains "Notes (automatic)" and converts each with toDbRecord.
 */
package app.backup3

import app.keystore.toDbRecord

class ListAutomaticBackupsCoroutine(private val repository: BackupManager) {
    suspend fun run() = repository.listBackups()
        .filter { it.file.name.contains("Notes (automatic)") }
        .map { it.toDbRecord() }
}
