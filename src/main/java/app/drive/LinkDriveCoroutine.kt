/*
 * Links Drive by building the client and running the link check on the io dispatcher, then reports
 * the account as linked to AccountSource.
 */
package app.drive

import android.app.Activity
import android.widget.Toast
import app.account.AccountSource
import app.storage2.Dispatchers
import logging.Log2
import app.toast.Toasts
import kotlinx.coroutines.withContext
import nl.prinelia.notes.R
import nl.prinelia.notes.cloudservice.services.drive.DriveAccountUnauthorizedException
import nl.prinelia.notes.util.io.RequestException

/**
 * Exceptions other than the two caught types reach the caller with the stored name kept.
 */
internal suspend fun GoogleDriveService.authorize(activity: Activity) = try {
    withContext(Dispatchers.io) {
        initDriveCoroutine()
    }
    Log2.logger.info("Drive is now linked")
    (settings as AccountSource).onAccountLinked("Drive")
} catch (e: DriveAccountUnauthorizedException) {
    // The stored name is cleared before the resolution intent from the wrapped auth exception
    // starts under request code 1014.
    prefs.setDriveAccessToken(null)
    val resolutionIntent = e.authException.intent
    activity.startActivityForResult(resolutionIntent, 1014)
} catch (e: RequestException) {
    Log2.logger.errorCause(e, "Failed to link Drive")
    Toasts.lastMessage = application.getString(R.string.drive_failed_link)
    Log2.logger.info("Going to show toast ${Toasts.lastMessage}")
    // authorize runs on a background dispatcher (CloudAccountsActivity), and a toast needs the
    // main thread's looper.
    withContext(Dispatchers.main) { Toast.makeText(application, R.string.drive_failed_link, Toast.LENGTH_SHORT).show() }
    prefs.setDriveAccessToken(null)
}
