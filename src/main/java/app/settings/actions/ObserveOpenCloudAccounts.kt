/*
 * Collects open-cloud-accounts events from backupObserver and hands each one to
 * SettingsFlowCollector option 1, which calls activity.openCloudAccounts().
 */
package app.settings.actions

import nl.prinelia.notes.feature.settings.presentation.SettingsActivity

class ObserveOpenCloudAccounts(
    private val activity: SettingsActivity,
) : suspend () -> Unit {

    override suspend fun invoke() {
        activity.backupObserver.openCloudAccountsEvent.collect(
            SettingsFlowCollector(activity, 1)
        )
    }
}
