/*
 * Suspends collecting the dialog handler's errorMessage flow and routes each value to
 * CloudAccountsEventCollector's kind 0 branch.
 */
package feature.cloudaccounts.ui

import nl.prinelia.notes.feature.cloudaccounts.CloudAccountsActivity

class ErrorMessageCollector(
    val activity: CloudAccountsActivity
) {
    suspend operator fun invoke() {
        activity.getDialogHandler().errorMessage.collect(
            CloudAccountsEventCollector(activity, 0)
        )
    }
}
