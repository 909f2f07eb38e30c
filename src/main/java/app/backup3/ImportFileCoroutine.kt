/*
 * Imports a backup file by wrapping it in a LocalFile and passing it, with a null second argument,
 * to the agent's BackupFileImporter.
 */
package app.backup3

import app.backup.BackupFileImporter
import notes.model.LocalFile
import nl.prinelia.notes.backup.NotesBackupAgent
import java.io.File

class ImportFileCoroutine(private val agent: NotesBackupAgent, private val file: File) {
    suspend fun run(): Result<Unit> {
        val importer = agent.secondLazyProvider.value as BackupFileImporter
        val localFile = LocalFile(file)
        return importer.importBackup(localFile, null)
    }
}
