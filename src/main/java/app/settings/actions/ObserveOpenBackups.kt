/*
 * Collects open-backups events from backupObserver and hands each one to SettingsFlowCollector
 * option 2, which starts BackupsActivity.
 */
package app.settings.actions

import nl.prinelia.notes.feature.settings.presentation.SettingsActivity

class ObserveOpenBackups(
    private val activity: SettingsActivity,
) : suspend () -> Unit {

    override suspend fun invoke() {
        activity.backupObserver.openBackupsEvent.collect(
            SettingsFlowCollector(activity, 2)
        )
    }
}
