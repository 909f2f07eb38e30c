/*
 * Suspends collecting the dialog handler's showAccountWipedHint flow and feeds each value to
 * CloudAccountsEventCollector with kind 2, its wiped-account branch.
 */
package feature.cloudaccounts.ui

import nl.prinelia.notes.feature.cloudaccounts.CloudAccountsActivity

class WipeEventCollector(
    val activity: CloudAccountsActivity
) {
    suspend operator fun invoke() {
        activity.getDialogHandler().showAccountWipedHint.collect(
            CloudAccountsEventCollector(activity, 2)
        )
    }
}
