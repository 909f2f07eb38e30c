/*
 * Collects the theme observer's snackbar events into a SettingsCollector tagged 11 for this
 * activity.
 */
package app.settings.actions

import nl.prinelia.notes.feature.settings.presentation.SettingsActivity

suspend fun ObserveSnackbarEventsFlow(activity: SettingsActivity) {
    (activity.themeObserver.value)
        .snackbarEvents
        .collect(SettingsCollector(activity, 11))
}
