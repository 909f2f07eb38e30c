/*
 * Collects select-encryption-key events from encryptionKeyVM and hands each one to
 * SettingsFlowCollector option 8, which starts key selection for a result.
 */
package app.settings.actions

import nl.prinelia.notes.feature.settings.presentation.SettingsActivity

class ObserveSelectEncryptionKey(
    private val activity: SettingsActivity,
) : suspend () -> Unit {

    override suspend fun invoke() {
        activity.encryptionKeyVM.selectEncryptionKeyEvent.collect(
            SettingsFlowCollector(activity, 8)
        )
    }
}
