/*
 * Reads the theme observer once and collects its navigation events into a SettingsCollector tagged
 * 13.
 */
package app.settings.actions

import nl.prinelia.notes.feature.settings.presentation.SettingsActivity

@Suppress("BanSuspendUsage")
suspend fun ObserveNavigationEventsFlow(activity: SettingsActivity) {
    (activity.themeObserver.value)
        .navigationEvents.collect(SettingsCollector(activity, 13))
}
