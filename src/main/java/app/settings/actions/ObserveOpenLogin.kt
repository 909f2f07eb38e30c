/*
 * Collects open-login events from backupVM and hands each one to SettingsFlowCollector option 4,
 * which starts the login intent.
 */
package app.settings.actions

import nl.prinelia.notes.feature.settings.presentation.SettingsActivity

class ObserveOpenLogin(
    private val activity: SettingsActivity,
) : suspend () -> Unit {

    override suspend fun invoke() {
        activity.backupVM.openLoginEvent.collect(
            SettingsFlowCollector(activity, 4)
        )
    }
}
