/*
 * Suspends collecting the dialog handler's showSyncRestartedMsg flow and routes each value to
 * CloudAccountsEventCollector's kind 1 branch.
 */
package feature.cloudaccounts.ui

import nl.prinelia.notes.feature.cloudaccounts.CloudAccountsActivity

class BooleanEventCollector(
    val activity: CloudAccountsActivity
) {
    suspend operator fun invoke() {
        activity.getDialogHandler().showSyncRestartedMsg.collect(
            CloudAccountsEventCollector(activity, 1)
        )
    }
}
