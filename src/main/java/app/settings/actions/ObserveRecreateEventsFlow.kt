/*
 * Collects the theme observer's recreate events into a SettingsCollector tagged 14, keeping the
 * caller suspended.
 */
package app.settings.actions

import nl.prinelia.notes.feature.settings.presentation.SettingsActivity

suspend fun ObserveRecreateEventsFlow(activity: SettingsActivity) {
    (activity.themeObserver.value)
        .recreateEvents.collect(SettingsCollector(activity, 14))
}
