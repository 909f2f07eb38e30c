/*
 * Collects the encryption key view model's cloud accounts flow into a SettingsCollector tagged 12.
 */
package app.settings.actions

import nl.prinelia.notes.feature.settings.presentation.SettingsActivity

@Suppress("BanSuspendUsage")
suspend fun ObserveCloudAccountsFlow(activity: SettingsActivity) {
    activity.getEncryptionKeyViewModel().cloudAccounts.collect(SettingsCollector(activity, 12))
}
