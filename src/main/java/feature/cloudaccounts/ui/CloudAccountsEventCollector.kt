/*
 * Turns values from the dialog handler's flows into short toasts, with kind picking the branch.
 * Each text shown is first stored in UiUtils.feedbackSubjectPrefix and logged, then displayed.
 */
package feature.cloudaccounts.ui

import android.widget.Toast
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import logging.Log2
import nl.prinelia.notes.R
import nl.prinelia.notes.feature.cloudaccounts.CloudAccountsActivity
import app.ui.common.UiUtils

/** 0: collector for errorMessage. 1: collector for showSyncRestartedMsg. 2: collector for showAccountWipedHint. */
class CloudAccountsEventCollector(
    val activity: CloudAccountsActivity,
    val kind: Int
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // A null message means there is nothing to show, so it is skipped; null is also
                // the value written back below.
                val message = value as String?
                if (message != null) {
                    val toastText = activity.getString(
                        R.string.could_not_add_cloud_account,
                        message
                    )
                    UiUtils.feedbackSubjectPrefix = toastText
                    Log2.logger.i("Going to show toast " + UiUtils.feedbackSubjectPrefix)
                    Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show()
                    // Clearing the state back to null lets an identical later error be emitted
                    // again, since a state flow drops a value equal to its current one.
                    activity.getDialogHandler().errorMessage.update { null }
                }
            }

            1 -> {
                // Emits of false are ignored, and a non-Boolean value would throw on this cast.
                if ((value as Boolean)) {
                    val toastText = activity.getString(R.string.cloud_account_linked)
                    UiUtils.feedbackSubjectPrefix = toastText
                    Log2.logger.i("Going to show toast " + UiUtils.feedbackSubjectPrefix)
                    Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show()
                    // After the toast the handler is asked to refresh. Unlike in kind 0, this flow
                    // is not reset.
                    activity.getDialogHandler().refresh()
                }
            }

            else -> {
                if ((value as Boolean)) {
                    val toastText = activity.getString(R.string.cloud_account_wiped)
                    UiUtils.feedbackSubjectPrefix = toastText
                    Log2.logger.i("Going to show toast " + UiUtils.feedbackSubjectPrefix)
                    Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show()
                    activity.getDialogHandler().refresh()
                }
            }
        }
    }
}
