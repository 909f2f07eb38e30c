/*
 * Collects key-mismatch events from encryptionKeyVM and hands each one to SettingsFlowCollector
 * option 7, which shows the mismatch dialog.
 */
package app.settings.actions

import nl.prinelia.notes.feature.settings.presentation.SettingsActivity

class ObserveKeyMismatch(
    private val activity: SettingsActivity,
) : suspend () -> Unit {

    override suspend fun invoke() {
        activity.encryptionKeyVM.showKeyMismatchEvent.collect(
            SettingsFlowCollector(activity, 7)
        )
    }
}
