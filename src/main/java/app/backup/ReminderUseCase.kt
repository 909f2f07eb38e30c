package app.backup

import app.storage2.AppFileLocations

/**
 * The file locations the backup agent finds its archive in.
 */
class ReminderUseCase(appFileLocations: AppFileLocations) {
    val locations: AppFileLocations = appFileLocations
}
