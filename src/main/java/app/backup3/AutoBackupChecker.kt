package app.backup3

import app.logbook.NotesDatabase
import preferences.BackupSettings
import domain.AppDatabase
import helpers.currentEpochSecond
import java.util.concurrent.TimeUnit

/**
 * Determines when it's time for automatic backup based on set frequency
 * and whether there's new or changed data to back up.
 */
class AutoBackupChecker(
    private val database: NotesDatabase,
    private val dao: AppDatabase,
    private val backupPreferences: BackupSettings,
) {
    suspend fun shouldAutoBackup(): Boolean {
        val nowTime = currentEpochSecond()
        // Defaults to 0 when no automatic backup has run, so every schedule except ordinal 0 is
        // overdue and all data counts as changed.
        val lastAutoBackup = backupPreferences.sharedPreferences.getLong("lastAutoBackup", 0L)
        // Defaults to true so a first run does not force a backup.
        val lastAutoBackupSuccess = backupPreferences.sharedPreferences.getBoolean("lastAutoBackupSuccess", true)

        // Check if anything was changed since the last automatic backup
        val notesChanged = dao.getChangedNotesCount(lastAutoBackup) > 0
        val notebooksChanged = database.folderDao.getChangedFolderCount(lastAutoBackup) > 0
        val dataChanged = notesChanged || notebooksChanged

        // Check if backup should run based on schedule (ordinal is 0 based)
        val threeDays = nowTime - TimeUnit.DAYS.toSeconds(3)
        val sixDays = nowTime - TimeUnit.DAYS.toSeconds(6)
        val thirtyDays = nowTime - TimeUnit.DAYS.toSeconds(30)
        // With ordinal 1 and a last backup 4 days ago, 345600 seconds back is less than now minus
        // 259200, so it is overdue.
        val overdue = when (backupPreferences.getBackupFrequency().ordinal) {
            0 -> false
            1 -> lastAutoBackup < threeDays
            2 -> lastAutoBackup < sixDays
            3 -> lastAutoBackup < thirtyDays
            else -> throw NoWhenBranchMatchedException()
        }

        // Always perform backup if the last one was a failure
        return !lastAutoBackupSuccess || (dataChanged && overdue)
    }
}
