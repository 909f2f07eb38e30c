package app.drive

import app.common.AppDispatchers
import kotlinx.coroutines.withContext

/**
 * initializeDrive runs on the caller's dispatcher. Only driveSetup moves to the background
 * dispatcher.
 */
internal suspend fun GoogleDriveService.initDriveCoroutine() {
    initializeDrive()
    withContext(AppDispatchers.background) {
        driveSetup()
    }
}
