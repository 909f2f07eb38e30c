/*
 * Collects open-encryption-key events from backupVM and hands each one to SettingsFlowCollector
 * option 5, which starts EncryptionKeyActivity.
 */
package app.settings.actions

import nl.prinelia.notes.feature.settings.presentation.SettingsActivity

class ObserveOpenEncryptionKey(
    private val activity: SettingsActivity,
) : suspend () -> Unit {

    override suspend fun invoke() {
        activity.backupVM.openEncryptionKeyEvent.collect(
            SettingsFlowCollector(activity, 5)
        )
    }
}
