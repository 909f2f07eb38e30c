/*
 * Lets the user link cloud accounts and pick one. Google Drive linking takes two activity results:
 * 1011 stores the picked account name and launches authorization, and 1012 records whether
 * authorization was granted; 1030 stores WebDAV login values, and Dropbox credentials are picked
 * up in onResumeAllowed. After every activity result, including ones passed to super, the view
 * model is refreshed. UI events from the view model are collected in three lifecycle-bound
 * coroutines, and the title depends on which setup extra started the screen.
 */
package nl.prinelia.notes.feature.cloudaccounts

import app.callbacks2.FunctionReferenceAdapter
import app.account.AccountSource
import app.drive.authorize
import android.accounts.AccountManager
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import com.dropbox.core.android.Auth
import com.dropbox.core.oauth.DbxCredential
import app.storage2.Dispatchers as AppDispatchers
import scope.ApplicationScope as AppScope
import feature.cloudaccounts.ui.AccountType
import feature.cloudaccounts.ui.BooleanEventCollector
import feature.cloudaccounts.ui.CloudViewModel
import feature.cloudaccounts.ui.ErrorMessageCollector
import feature.cloudaccounts.ui.WipeEventCollector
import kotlinx.coroutines.launch
import logging.Log2
import nl.prinelia.notes.R
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import security.PasswordBaseActivity
import ui.CloudAccountsScreen

class CloudAccountsActivity : PasswordBaseActivity(0) {

    private val accountSource: AccountSource by inject()

    val dialog: CloudViewModel by viewModel()

    /**
     * Returns the same view model instance as dialog.
     */
    fun getDialogHandler(): CloudViewModel = dialog

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Google account picked
            1011 -> {
                val driveService = accountSource.googleDrive().account
                val linkJob = driveService.linkJob
                // A result is ignored while an earlier link job is still active, so a second pick
                // cannot start a parallel authorization.
                if (linkJob == null || !linkJob.isActive) {
                    val accountName = data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
                    if (resultCode == RESULT_OK) {
                        val credential = driveService.credential
                        // An OK result is expected to carry the account name extra; without it
                        // this throws.
                        credential.selectedAccountName = accountName!!
                        driveService.settings.setDriveAccountName(credential.selectedAccountName!!)
                        driveService.linkJob?.cancel()
                        // Runs in the application scope on the default dispatcher, so
                        // authorization keeps going after this activity finishes; the earlier job
                        // is cancelled first so only one runs.
                        driveService.linkJob = AppScope.launch(AppDispatchers.Default) {
                            driveService.authorize(this@CloudAccountsActivity)
                        }
                    } else {
                        Log2.logger.error("User canceled authentication")
                        driveService.linkJob?.cancel()
                    }
                }
            }
            // Google Drive authorization
            1012 -> {
                val driveService = accountSource.googleDrive().account
                // Stays null on denial, so the stored Drive account name is set to null.
                var accountName: String? = null
                if (resultCode == RESULT_OK) {
                    Log2.logger.info("Account linked")
                    accountName = driveService.credential.selectedAccountName!!
                } else {
                    Log2.logger.error("User denied authorization")
                }
                driveService.settings.setDriveAccountName(accountName)
            }
            // WebDAV login
            1030 -> {
                val webDavService = accountSource.webDav().account
                // With no data nothing is stored or linked, though the view model is still
                // refreshed.
                if (data != null) {
                    val url = data.getStringExtra("webDavUrl")
                    val settings = webDavService.prefs
                    settings.prefs.edit().putString("webDAVURL", url).apply()
                    val username = data.getStringExtra("webDavUsername")
                    settings.prefs.edit().putString("webDAVUsername", username).apply()
                    settings.prefs.edit().putString("webDAVPassword", data.getStringExtra("webDavPassword")).apply()
                    webDavService.account().onAccountLinked("WebDAV")
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
        // Runs for every request code, so the screen reflects whatever was just stored.
        dialog.refresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Collect UI events via flows
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) {
            ErrorMessageCollector(this@CloudAccountsActivity)()
        }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) {
            BooleanEventCollector(this@CloudAccountsActivity)()
        }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) {
            WipeEventCollector(this@CloudAccountsActivity)()
        }

        // backupSetup is checked first, so if both extras are set the backup title wins; with
        // neither the title is null.
        val title = when {
            intent.getBooleanExtra("backupSetup", false) -> {
                getString(R.string.backup)
            }
            intent.getBooleanExtra("syncSetup", false) -> {
                "${getString(R.string.sync)} ${getString(R.string.cloud)}"
            }
            else -> null
        }
        setContent { CloudAccountsScreen(this, title) }
    }

    /**
     * A linked account chosen. Backup setup is checked first, so if both extras are set, the
     * backup path wins: the account becomes the backup service and the screen closes. In sync
     * setup its tag goes back to the caller as the "providerTag" extra. With neither, only an
     * error is logged and the screen stays open.
     */
    fun onSelect(service: AccountType) {
        FunctionReferenceAdapter(1, this, CloudAccountsActivity::class.java, "onSelect", "onSelect(Lfeature/cloudaccounts/ui/AccountType;)V", 0, 19)(service)
    }

    override fun onResumeAllowed() {
        val dropboxService = accountSource.dropbox().account
        // A credential is present only after a Dropbox auth flow has returned; otherwise nothing
        // changes.
        val dbxCredential = Auth.getDbxCredential()
        if (dbxCredential != null) {
            val settings = dropboxService.prefs
            // The old access token is cleared and the credential stored as JSON, so only the
            // credential is left for this account.
            settings.prefs.edit().putString("dropboxAccessToken", null).apply()
            val credentialJson = DbxCredential.Writer.writeToString(dbxCredential)
            settings.prefs.edit().putString("dropboxCredential", credentialJson).apply()
            Log2.logger.info("Dropbox is now linked using DbxCredential")
            dropboxService.account().onAccountLinked("Dropbox")
        }
    }
}
