/*
 * Collects open-sync-setup events from encryptionKeyVM and hands each one to SettingsFlowCollector
 * option 6, which starts SyncSetupActivity.
 */
package app.settings.actions

import nl.prinelia.notes.feature.settings.presentation.SettingsActivity

class ObserveOpenSyncSetup(
    private val activity: SettingsActivity,
) : suspend () -> Unit {

    override suspend fun invoke() {
        activity.encryptionKeyVM.openSyncSetupEvent.collect(
            SettingsFlowCollector(activity, 6)
        )
    }
}
