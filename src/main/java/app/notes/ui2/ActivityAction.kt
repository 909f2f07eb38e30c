/*
 * Function object that, given an Activity, asks the view model's AppLockManager to request an
 * unlock with a fixed resource id and returns Unit; kind selects the branch.
 */
package app.notes.ui2

import android.app.Activity
import security.AppLockManager
import security.PasswordBaseActivity

/**
 * Action for UI components that need to interact with the host activity.
 */
class ActivityAction(
    val viewModel: NoteListViewModel,
    val kind: Int
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        // A non-Activity argument throws ClassCastException, and kinds 0 and 1 further need a
        // PasswordBaseActivity.
        val activity = p1 as Activity
        when (kind) {
            0 -> (viewModel.appLockManager as AppLockManager).requestUnlock(activity as PasswordBaseActivity, 2131886806)
            1 -> (viewModel.appLockManager as AppLockManager).requestUnlock(activity as PasswordBaseActivity, 2131886806)
            else -> (viewModel.appLockManager as AppLockManager).requestUnlock(activity, 2131886806)
        }
        return Unit
    }
}
