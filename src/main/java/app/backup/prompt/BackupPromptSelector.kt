/*
 * Chooses at most one backup-related prompt to show by testing conditions in a fixed priority
 * order. It reads settings and preferences through the checker and asks it for the suspending
 * checks.
 */
package app.backup.prompt

import preferences.BackupFrequency
import app.settings.SyncFrequency
import logging.Log2

class BackupPromptSelector(
    private val checker: BackupPromptChecker
) {

    suspend fun select(): BackupPrompt? {
        Log2.i("Going to do health check")
        val backupSettings = checker.backupSettings
        // A resync is needed when sync is enabled, the sync frequency is Never, and the
        // needFirstSync flag is set.
        val groupSyncNeedsResync = backupSettings.isSyncEnabled()
                && backupSettings.getSyncFrequency() == SyncFrequency.Never
                && backupSettings.sharedPreferences.getBoolean("needFirstSync", false)
        // The branches are tested top to bottom and the first match wins, so later suspending
        // checks run only when earlier ones fail. If nothing matches, the result is null.
        return when {
            groupSyncNeedsResync -> BackupPrompt.SYNC_NEEDED
            checker.hasNotes() -> BackupPrompt.ENCRYPTION_UNLOCK_NEEDED
            checker.shouldShowBackupReminder() -> BackupPrompt.ENCRYPTION_SETUP_NEEDED
            checker.preferences.isAndroidBackupEnabled()
                    && checker.preferences.sharedPreferences.getBoolean("androidBackupQuotaExceeded", false) ->
                    BackupPrompt.SHOW_BACKUP_QUOTA_EXCEEDED
            // This branch matches when scheduled backups are on but no cloud provider is chosen.
            checker.backupSettings.getBackupFrequency() != BackupFrequency.Never
                    && checker.backupSettings.getCloudBackupProvider() == null -> BackupPrompt.SHOW_CLOUD_BACKUP_TEASER
            checker.shouldShowBackupTeaser() -> BackupPrompt.SHOW_BACKUP_REMINDER
            checker.shouldShowReviewRequest() -> BackupPrompt.SHOW_REVIEW_REQUEST
            else -> null
        }
    }
}
