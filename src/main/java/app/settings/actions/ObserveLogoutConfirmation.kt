/*
 * Collects logout-confirmation events from encryptionKeyVM and hands each one to
 * SettingsFlowCollector option 9, which opens the confirmation dialog.
 */
package app.settings.actions

import nl.prinelia.notes.feature.settings.presentation.SettingsActivity

class ObserveLogoutConfirmation(
    private val activity: SettingsActivity,
) : suspend () -> Unit {

    override suspend fun invoke() {
        activity.encryptionKeyVM.showLogoutConfirmationEvent.collect(
            SettingsFlowCollector(activity, 9)
        )
    }
}
