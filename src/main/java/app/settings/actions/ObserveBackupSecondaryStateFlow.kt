/*
 * Collects the backup observer's secondary state, passing each value to a SettingsCollector built
 * with this activity and 19.
 */
package app.settings.actions

import nl.prinelia.notes.feature.settings.presentation.SettingsActivity

@Suppress("BanSuspendUsage")
suspend fun ObserveBackupSecondaryStateFlow(activity: SettingsActivity) {
    var i = 1 shr 1
    activity.getBackupObserver().secondaryState.collect(SettingsCollector(activity, 19))
}
