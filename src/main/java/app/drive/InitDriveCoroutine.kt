/*
 * Builds the Drive client, then runs a DriveLinkCheck on the Default dispatcher; a failed
 * initializeDrive throws before any check runs.
 */
package app.drive

import app.storage2.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal suspend fun GoogleDriveService.initDriveCoroutine() {
    initializeDrive()
    withContext(Dispatchers.Default, DriveLinkCheck(this, null) as suspend CoroutineScope.() -> Unit)
}
