/*
 * Turns security off in two stages. First, synchronously, it wipes the lock manager's backupModel
 * preferences and reloads the view model's settings. Then it starts a coroutine on IoDispatcher
 * that runs PurgeTask and then CleanupTask through RoomCoroutines.
 */
package app.settings

import app.data2.CleanupTask
import app.data2.PurgeTask
import app.logbook.NoteRepositoryImpl
import app.storage2.IoDispatcher
import database.RoomCoroutines
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.Log2
import security.AppLockManager

/**
 * Disables app security: clears the stored lock settings and reloads the settings state.
 */
class ResetSecurityPrefsContinuation constructor(private val viewModel: SettingsViewModel2) {
    operator fun CoroutineScope.invoke() {
        Log2.i("Disabling security")
        val controller = viewModel.securityController as AppLockManager
        val editor = controller.backupModel.preferences.edit()
        editor.clear()
        // commit writes the cleared preferences before loadSettings runs, rather than later as
        // apply would.
        editor.commit()
        viewModel.loadSettings()

        // This work is not awaited, so invoke returns and the settings are reloaded before the
        // database tasks finish.
        IoDispatcher.launch {
            val folderDao = viewModel.syncRepository.folderDao
            RoomCoroutines.execute(folderDao.database, PurgeTask(folderDao, 0))
            // A workScheduler that is not a NoteRepositoryImpl throws ClassCastException inside
            // this coroutine.
            val notesDao = (viewModel.workScheduler as NoteRepositoryImpl).notesDao
            RoomCoroutines.execute(notesDao.database, CleanupTask(notesDao, 0))
        }
    }
}
