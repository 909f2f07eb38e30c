/*
 * Casts the agent's first lazy provider value to BackupTimestampRecorder and returns its
 * uploadAndRecordBackup result as a Result of File.
 */
package app.backup3

import app.backup.BackupTimestampRecorder
import nl.prinelia.notes.backup.NotesBackupAgent
import java.io.File

class RestoreServiceCoroutine(private val agent: NotesBackupAgent) {
    suspend fun run(): Result<File> {
        return (agent.firstLazyProvider.value as BackupTimestampRecorder).uploadAndRecordBackup()
    }
}
