/*
 * Keeps the link between the app and one Google account for Drive app-data access. The link is an
 * account name stored in preferences under driveAccessToken. isLinked and accountName read it, and
 * link lets the user pick an account. initializeDrive turns the stored name into a cached Drive
 * client, which requireDrive hands out and clearCredentials drops along with the stored name.
 */
package app.drive

import kotlinx.coroutines.Job
import android.Manifest
import android.app.Application
import android.os.Build
import app.account.AccountSource
import app.cloud.CloudAccountBase
import app.cloud.CloudSettings
import logging.Log2
import preferences.BackupSettings
import com.google.api.client.googleapis.extensions.android.accounts.GoogleAccountManager
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.http.HttpTransport
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.client.util.ExponentialBackOff
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import com.karumi.dexter.Dexter
import nl.prinelia.notes.R
import nl.prinelia.notes.cloudservice.exceptions.CloudServiceAccountUnlinkedException
import nl.prinelia.notes.feature.cloudaccounts.CloudAccountsActivity
import nl.prinelia.notes.util.io.RequestException

class GoogleDriveService(
        val application: Application,
        settings: AccountSource,
        val prefs: BackupSettings
) : CloudAccountBase() {

    /**
     * This is null until initializeDrive succeeds and again after clearCredentials, and
     * requireDrive throws while it is null.
     */
    var drive: Drive? = null
    var linkJob: Job? = null

    /**
     * AccountSource is assignable to CloudSettings, and authorize casts it back to
     * AccountSource.
     */
    val settings: CloudSettings = settings

    /**
     * The credential is limited to the DRIVE_APPDATA scope, which matches the appDataFolder parent
     * used when creating files, and carries an exponential back-off. initializeDrive sets or
     * clears selectedAccount.
     */
    val credential = GoogleAccountCredential
            .usingOAuth2(application, listOf(DriveScopes.DRIVE_APPDATA))
            .setBackOff(ExponentialBackOff())

    /**
     * Because drive is nulled, the next initializeDrive reads preferences again and builds a new
     * client.
     */
    override fun clearCredentials() {
        prefs.setDriveAccessToken(null)
        drive = null
    }

    fun initializeDrive() {
        // Once built, the client is reused even if the stored name changes. Only clearCredentials()
        // resets it.
        if (drive != null) return

        // Despite the key's name, the value is used as an account name to look up a device
        // account, and with no value the service counts as unlinked.
        val accountName = prefs.sharedPreferences.getString("driveAccessToken", null)
        if (accountName == null) {
            throw CloudServiceAccountUnlinkedException(null)
        }

        val account = GoogleAccountManager(application)
                .getAccountByName(accountName)
        // The account is gone from the device, so the link is dropped and isLinked reports false
        // from then on.
        if (account == null) {
            Log2.logger.error(Exception("Account not found, going to unlink"))
            prefs.setDriveAccessToken(null)
            credential.selectedAccount = null
            throw CloudServiceAccountUnlinkedException(null)
        }
        credential.selectedAccount = account

        // Each build gets a fresh transport and JSON factory, and the root URL comes from prefs
        // instead of a fixed default.
        val transport: HttpTransport = NetHttpTransport()
        val jsonFactory = GsonFactory.getDefaultInstance()
        drive = Drive.Builder(transport, jsonFactory, credential)
                .setApplicationName(application.getString(R.string.app_name))
                .setRootUrl(prefs.driveRootUrl())
                .build()
    }

    /**
     * Callers must run initializeDrive first, as initDriveCoroutine does.
     */
    fun requireDrive(): Drive {
        return drive ?: throw RequestException("Drive client not initialized")
    }

    override suspend fun accountName(): String? = prefs.sharedPreferences.getString("driveAccessToken", null)

    override fun account(): CloudSettings = settings

    override val isLinked get() = prefs.sharedPreferences.getString("driveAccessToken", null) != null

    override fun link(activity: CloudAccountsActivity, requestCode: Int) {
        Log2.logger.info("Going to link Drive")
        // From Android O on, the chooser starts directly. Earlier versions first need the
        // GET_ACCOUNTS runtime permission, and GetAccountsPermissionListener starts the chooser
        // once it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.ensureUnlocked()
            activity.startActivityForResult(credential.newChooseAccountIntent(), requestCode)
        } else {
            Dexter
                    .withContext(activity)
                    .withPermission(Manifest.permission.GET_ACCOUNTS)
                    .withListener(GetAccountsPermissionListener(this, activity, requestCode))
                    .check()
        }
    }

    companion object {
        /**
         * This is the partial-response field list passed to setFields on create calls, so
         * responses carry only these metadata fields.
         */
        internal const val ID_FIELDS = "id, name, size, modifiedTime, version, md5Checksum"
    }
}
