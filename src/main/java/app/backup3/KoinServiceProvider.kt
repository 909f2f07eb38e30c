/*
 * Acts as a zero-argument factory: each invoke asks agent.koinApp.koin for the type tied to the
 * index fixed at construction. The lookup is repeated on every call, so whether the same instance
 * comes back depends on how that type is defined in Koin.
 */
package app.backup3

import app.backup.BackupFileImporter
import app.backup.BackupTimestampRecorder
import app.backup.LockUseCase
import app.backup.ReminderUseCase
import app.backup.SettingsUseCase
import app.backup.ThemeUseCase
import preferences.BackupSettings
import app.storage2.AppFileLocations
import nl.prinelia.notes.backup.NotesBackupAgent

/**
 * Resolves one of the backup agent's dependencies from Koin, selected by index.
 */
class KoinServiceProvider(private val agent: NotesBackupAgent, private val index: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        // Indexes 0 to 7 map to the listed types, and any other value returns LockUseCase,
        // including negative numbers and 8. For example, index 2 yields BackupFileImporter and
        // index 9 yields LockUseCase.
        when (index) {
            0 -> {
                return agent.koinApp.koin.get<BackupTimestampRecorder>()
            }
            1 -> {
                return agent.koinApp.koin.get<ReminderUseCase>()
            }
            2 -> {
                return agent.koinApp.koin.get<BackupFileImporter>()
            }
            3 -> {
                return agent.koinApp.koin.get<SettingsUseCase>()
            }
            4 -> {
                return agent.koinApp.koin.get<ThemeUseCase>()
            }
            5 -> {
                return agent.koinApp.koin.get<PasswordPrompt>()
            }
            6 -> {
                return agent.koinApp.koin.get<AppFileLocations>()
            }
            7 -> {
                return agent.koinApp.koin.get<BackupSettings>()
            }
            else -> {
                return agent.koinApp.koin.get<LockUseCase>()
            }
        }
    }
}
