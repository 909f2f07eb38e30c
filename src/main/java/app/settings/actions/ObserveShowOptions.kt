/*
 * Collects show-options events from backupVM and hands each one to SettingsFlowCollector option 3,
 * which calls activity.showOptionsDialog().
 */
package app.settings.actions

import nl.prinelia.notes.feature.settings.presentation.SettingsActivity

class ObserveShowOptions(
    private val activity: SettingsActivity,
) : suspend () -> Unit {

    override suspend fun invoke() {
        activity.backupVM.showOptionsEvent.collect(
            SettingsFlowCollector(activity, 3)
        )
    }
}
