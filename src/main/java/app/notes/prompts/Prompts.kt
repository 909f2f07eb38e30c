package app.notes.prompts

import app.backup.prompt.BackupPromptChecker
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The prompt the notes screen shows when it opens without a note.
 */
enum class PromptResult {
    BACKUP_REMINDER, BACKUP_ERROR, SCROLL, REFRESH, DIALOG, MESSAGE, PERMISSION
}

/**
 * Picks the prompt to show: the backup teaser dialog first, then the backup reminder; null for
 * none. The view model passes a null continuation, which is not used.
 */
class PromptCheckTask(
    private val checker: BackupPromptChecker,
    continuation: Continuation<PromptResult?>?
) : suspend (CoroutineScope) -> PromptResult? {
    override suspend fun invoke(scope: CoroutineScope): PromptResult? = when {
        checker.shouldShowBackupTeaser() -> PromptResult.DIALOG
        checker.shouldShowBackupReminder() -> PromptResult.BACKUP_REMINDER
        else -> null
    }
}
