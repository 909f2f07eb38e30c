/*
 * Handles the Dexter result of the GET_ACCOUNTS request that GoogleDriveService.link makes below
 * Android O. A grant ensures the activity is unlocked and opens the credential's account chooser
 * under the caller's request code. A denial ensures it is unlocked, logs a warning, stores the
 * message in Toasts.lastMessage and shows it as a short toast.
 */
package app.drive

import android.widget.Toast
import logging.Log2
import app.toast.Toasts
import security.PasswordBaseActivity
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import nl.prinelia.notes.R
import nl.prinelia.notes.feature.cloudaccounts.CloudAccountsActivity

internal class GetAccountsPermissionListener(
        private val driveService: GoogleDriveService,
        private val activity: CloudAccountsActivity,
        private val requestCode: Int
) : PermissionListener {

    /**
     * The chooser result returns to the activity with requestCode, the same path that link uses on
     * Android O and later.
     */
    override fun onPermissionGranted(response: PermissionGrantedResponse) {
        if (activity is PasswordBaseActivity) {
            (activity as PasswordBaseActivity).ensureUnlocked()
        }
        activity.startActivityForResult(driveService.credential.newChooseAccountIntent(), requestCode)
    }

    override fun onPermissionDenied(response: PermissionDeniedResponse) {
        if (activity is PasswordBaseActivity) {
            (activity as PasswordBaseActivity).ensureUnlocked()
        }
        Log2.logger.warn("Permission to get accounts denied")
        Toasts.lastMessage = activity.getString(R.string.get_accounts_permission_denied)
        Log2.logger.info("Going to show toast ${Toasts.lastMessage}")
        Toast.makeText(activity, R.string.get_accounts_permission_denied, Toast.LENGTH_SHORT).show()
    }

    /**
     * No rationale is shown; the request simply continues without one.
     */
    override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest, token: PermissionToken) {
        token.continuePermissionRequest()
    }
}
