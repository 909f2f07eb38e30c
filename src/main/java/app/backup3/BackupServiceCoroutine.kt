/*
 * Casts the agent's first lazy provider value to BackupTimestampRecorder and returns its
 * uploadAndRecordBackup result.
 */
package app.backup3

import app.backup.BackupTimestampRecorder
import nl.prinelia.notes.backup.NotesBackupAgent

class BackupServiceCoroutine(private val agent: NotesBackupAgent) {
    suspend fun run(): Result<Any?> {
        return (agent.firstLazyProvider.value as BackupTimestampRecorder).uploadAndRecordBackup()
    }
}
