/*
 * Collects events from the color scheme observer, read once at call time, into a SettingsCollector
 * tagged 16.
 */
package app.settings.actions

import nl.prinelia.notes.feature.settings.presentation.SettingsActivity

suspend fun ObserveColorSchemeEventsFlow(activity: SettingsActivity) {
    (activity.colorSchemeObserver.value)
        .events
        .collect(SettingsCollector(activity, 16))
}
