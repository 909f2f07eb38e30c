/*
 * Collects the encryption key view model's sync settings into a SettingsCollector tagged 10 for
 * this activity.
 */
package app.settings.actions

import nl.prinelia.notes.feature.settings.presentation.SettingsActivity

@Suppress("BanSuspendUsage")
suspend fun ObserveSyncSettingsFlow(activity: SettingsActivity) {
    activity.getEncryptionKeyViewModel().syncSettings.collect(SettingsCollector(activity, 10))
}
