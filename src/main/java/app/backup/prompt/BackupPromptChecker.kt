/*
 * Decides whether backup, encryption and review prompts are due by combining backup settings,
 * stored timestamps, the launch counter and database counts. The teaser and review checks both
 * require shouldShowSyncPrompt, so they can only pass for users with enough live notes, or some
 * notes and many launches. Every check suspends, and the key and note counts run on the IO
 * dispatcher or through Room's coroutine executor.
 */
package app.backup.prompt

import android.os.CancellationSignal
import app.backup3.PreferenceStore
import app.data2.NoteQuery
import domain.AppDatabase
import app.keys.EncryptionKeySource
import app.keystore.EncryptedKeyCounter
import app.keystore.KeyRepository
import app.keystore.NullKeyCounter
import app.logbook.NoteRepositoryImpl
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import preferences.BackupFrequency
import preferences.BackupSettings
import app.storage2.Dispatchers as AppDispatchers
import time.Timestamp
import app.util.getTimestamp
import app.util.minusDays
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class BackupPromptChecker(
    val preferences: PreferenceStore,
    val noteRepository: EncryptionKeySource,
    val database: AppDatabase,
    val backupSettings: BackupSettings
) {
    /**
     * Should we remind the user to set up a backup?
     */
    suspend fun shouldShowBackupTeaser(): Boolean {
        val noUploadMethodConfigured = !backupSettings.isSyncEnabled()
        val backupFrequency = backupSettings.getBackupFrequency()
        // The teaser is due again only if it was last shown before 13 days ago. For example, a
        // teaser shown 14 days ago passes, and one shown 5 days ago does not. A missing timestamp
        // falls through the elvis to true.
        val cutoff = Timestamp.now().minusDays(13)
        val lastShown = backupSettings.sharedPreferences.getTimestamp("backupTeaserShown")
        val shownLongTimeAgo = lastShown?.instant?.isBefore(cutoff.instant) ?: true
        return shouldShowSyncPrompt()
                && noUploadMethodConfigured
                && backupFrequency == BackupFrequency.Never
                && shownLongTimeAgo
    }

    /**
     * Should we ask the user to set up encryption?
     */
    suspend fun shouldShowBackupReminder(): Boolean {
        // The encryption prompt is skipped when sync is off or a password is already set.
        // Otherwise it depends on whether EncryptedKeyCounter returns a count above zero.
        if (!backupSettings.isSyncEnabled()) return false
        if (backupSettings.getEncryptionPassword() != null) return false
        return withContext(AppDispatchers.IO,
            EncryptedKeyCounter(noteRepository as KeyRepository, null) as suspend CoroutineScope.() -> Int
        ) > 0
    }

    /**
     * Should we ask the user for a review?
     */
    suspend fun shouldShowReviewRequest(): Boolean {
        val cutoff = Timestamp.now().minusDays(90)
        val lastShown = backupSettings.sharedPreferences.getTimestamp("reviewRequestShown")
        val shownLongTimeAgo = lastShown?.instant?.isBefore(cutoff.instant) ?: true
        return shouldShowSyncPrompt()
                && shownLongTimeAgo
    }

    /**
     * The count from NullKeyCounter runs on the IO dispatcher, and any count above zero gives
     * true.
     */
    suspend fun hasNotes(): Boolean = withContext(AppDispatchers.IO,
        NullKeyCounter(noteRepository as KeyRepository, null) as suspend CoroutineScope.() -> Int
    ) > 0

    suspend fun shouldShowSyncPrompt(): Boolean {
        val notesDao = (database as NoteRepositoryImpl).notesDao
        // Counts only notes that are neither trashed nor deleted.
        val query = RoomSQLiteQuery.acquire("SELECT COUNT(id) FROM notes WHERE trashed = 0 AND deleted = 0", 0)
        val cancellationSignal = CancellationSignal()
        val noteCount = CoroutinesRoom.execute(notesDao.__db, false, cancellationSignal, NoteQuery(notesDao, query, 18)) as Int
        val timesLaunched = backupSettings.sharedPreferences.getInt("startupCount", 0)
        // Because && binds tighter than ||, this means more than 20 notes, or more than 5 notes
        // with over 50 launches. For example, 10 notes and 60 launches gives true, and 10 notes
        // and 40 launches gives false.
        return noteCount > 20 || noteCount > 5 && timesLaunched > 50
    }
}
