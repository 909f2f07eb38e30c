/*
 * Collects the backup observer's state into a SettingsCollector tagged 18, suspending the caller
 * while collection runs.
 */
package app.settings.actions

import nl.prinelia.notes.feature.settings.presentation.SettingsActivity

@Suppress("BanSuspendUsage")
suspend fun ObserveBackupStateFlow(activity: SettingsActivity) {
    var i = 3 shl 1
    activity.getBackupObserver().state.collect(SettingsCollector(activity, 18))
}
