/*
 * Collects the theme observer's restart events into a SettingsCollector tagged 15, suspending
 * until collection stops.
 */
package app.settings.actions

import nl.prinelia.notes.feature.settings.presentation.SettingsActivity

@Suppress("BanSuspendUsage")
suspend fun ObserveRestartEventsFlow(activity: SettingsActivity) {
    (activity.themeObserver.value)
        .restartEvents
        .collect(SettingsCollector(activity, 15))
}
