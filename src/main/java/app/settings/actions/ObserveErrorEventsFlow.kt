/*
 * Reads the theme observer once, then collects its error events into a SettingsCollector tagged 0
 * until collection ends.
 */
package app.settings.actions

import nl.prinelia.notes.feature.settings.presentation.SettingsActivity

@Suppress("BanSuspendUsage")
suspend fun ObserveErrorEventsFlow(activity: SettingsActivity) {
    (activity.themeObserver.value)
        .errorEvents
        .collect(SettingsCollector(activity, 0))
}
