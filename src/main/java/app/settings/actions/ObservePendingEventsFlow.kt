/*
 * Collects pending events of the color scheme observer, read once at call time, into a
 * SettingsCollector tagged 17.
 */
package app.settings.actions

import nl.prinelia.notes.feature.settings.presentation.SettingsActivity

@Suppress("BanSuspendUsage")
suspend fun ObservePendingEventsFlow(activity: SettingsActivity) {
    (activity.colorSchemeObserver.value)
        .pendingEvents
        .collect(SettingsCollector(activity, 17))
}
