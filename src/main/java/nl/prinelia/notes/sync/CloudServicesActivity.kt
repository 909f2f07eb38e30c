/*
 * Lets the user pick and link a cloud service (Dropbox, Google Drive or WebDAV) for sync or
 * backup. A click on an unlinked service starts its own linking flow. Dropbox returns through
 * onActivityResumed, while Drive and WebDAV return through onActivityResult, keyed by the request
 * codes in the companion object. A click on a service that is already linked finishes the activity
 * as a sync or backup choice, depending on the flags read from the launching intent in onCreate.
 * The activity is registered as a service-manager listener only between onActivityResumed and
 * onPause.
 */
package nl.prinelia.notes.sync

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.toast.Toasts

import base.BaseActivity

import cloudservice.CloudService
import cloudservice.CloudServiceListener
import cloudservice.CloudServiceManager

import cloudservices.CloudServicesViewModel
import cloudservices.setOnItemClickListener

import cloudsync.SyncCloudService

import com.dropbox.core.DbxRequestConfig
import com.dropbox.core.android.Auth
import com.dropbox.core.oauth.DbxCredential
import com.google.android.gms.common.GoogleApiAvailability
import com.karumi.dexter.Dexter

import coroutines.AppDispatchers
import scope.ApplicationScope

import di.Dependencies

import dialog.DialogBuilder

import dropbox.DropboxCloudService

import edgetoedge.addEdgeToEdgeForRecyclerView

import googledrive.AccountsPermissionListener
import googledrive.GoogleDriveCloudService

import itemclick.OnItemClickListener

import kotlinx.coroutines.launch

import listing.CloudServicesAdapter

import logging.Logger

import nl.prinelia.notes.R
import nl.prinelia.notes.feature.cloudservice.WebDavSetupActivity
import nl.prinelia.notes.settings.SyncSetupCompleteActivity

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import webdav.WebDavCloudService

/**
 * Activity that lists the available cloud services.
 */
class CloudServicesActivity : BaseActivity(0), OnItemClickListener, CloudServiceListener {

    /**
     * Supplies the three service instances and their linkers, and holds the listener list this
     * activity joins while resumed.
     */
    private val serviceManager: CloudServiceManager by inject()

    private val dependency: Dependencies by inject()

    /**
     * Holds the sync and backup mode flags and the key of the service being linked. Each is also
     * written to savedState when set.
     */
    private val viewModel: CloudServicesViewModel by viewModel()

    private val adapter by lazy { CloudServicesAdapter(this) }

    override fun supportsNavigateUp() = true

    /**
     * Saves the tag under backupCloudService and returns RESULT_OK with no extras, so the caller
     * must read the choice from preferences.
     */
    fun onBackupServiceChosen(providerTag: String) {
        settings.prefs.edit().putString("backupCloudService", providerTag).apply()
        analytics.logEvent(mapOf("sync_provider" to providerTag), "Enabled cloud backups")
        setResult(RESULT_OK)
        finish()
    }

    /**
     * With storeToPrefs set, the sync provider is saved and sync is enabled here, then the
     * setup-complete screen replaces this one. Otherwise the tag is only handed back to the caller
     * in the providerTag extra.
     */
    fun onSyncServiceChosen(providerTag: String) {
        val storeToPrefs = intent.getBooleanExtra("storeToPrefs", false)
        if (storeToPrefs) {
            settings.storeSyncProvider(providerTag)
            // commit writes synchronously, unlike the apply calls around it, so the enable flag is
            // on disk before the following steps run.
            settings.prefs.edit().putBoolean("enableSynchronizationPref", true).commit()
            settings.prefs.edit().putBoolean("needFirstSync", true).apply()
            analytics.logEvent(mapOf("sync_provider" to providerTag), "Enabled sync")
            settings.fixIncorrectDeletionTimestamps()
            startActivity(SyncSetupCompleteActivity.createIntent(this))
            finish()
        } else {
            setResult(RESULT_OK, Intent().putExtra("providerTag", providerTag))
            finish()
        }
    }

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, view: View) {
        // Positions come from the adapter's current list, so they index the filtered list built in
        // onCreate, not the full list of three.
        val cloudService = adapter.items.getOrNull(position) as CloudService
        if (!cloudService.status.isLinked()) {
            val key = cloudService.key()
            // The pending key is recorded before the external flow starts, so onActivityResumed
            // can tell that a Dropbox login is returning.
            viewModel.savedState.store(key, "keyLinkingTo")
            viewModel.keyLinkingTo = key
            prepareForExternalActivity()
            if (cloudService is DropboxCloudService) {
                val text = getString(R.string.connecting_to, "Dropbox")
                Toasts.lastMessage = text
                Logger.info("Going to show toast " + Toasts.lastMessage)
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
                val dropboxLinker = cloudService.linker
                Logger.info("Going to link Dropbox")
                Auth.startOAuth2PKCE(
                    this,
                    "YOUR_DROPBOX_APP_KEY",
                    DbxRequestConfig(dropboxLinker.clientIdentifier)
                )
            } else if (cloudService is GoogleDriveCloudService) {
                // Any non-zero availability result means Play services cannot be used, so a
                // non-cancelable dialog is shown and linking stops before any account chooser
                // opens.
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) != 0) {
                    val appName = getString(R.string.app_name)
                    val message = getString(
                        com.google.android.gms.base.R.string.common_google_play_services_install_text,
                        appName
                    )
                    Logger.info("Going to show OK dialog")
                    val dialog = DialogBuilder(this)
                    dialog.setMessage(message)
                    dialog.setCancelable(false)
                    dialog.setPositiveButton(android.R.string.ok, null)
                    dialog.show()
                    return
                }
                val text = getString(R.string.connecting_to, "Google Drive")
                Toasts.lastMessage = text
                Logger.info("Going to show toast " + Toasts.lastMessage)
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
                val driveLinker = cloudService.linker
                Logger.info("Going to link Drive")
                // On API 26 and above the account chooser intent is started directly. On older
                // versions a GET_ACCOUNTS permission check runs first, and
                // AccountsPermissionListener receives the linker to continue from there.
                if (Build.VERSION.SDK_INT >= 26) {
                    prepareForExternalActivity()
                    startActivityForResult(
                        driveLinker.credential.newChooseAccountIntent(),
                        RC_REQUEST_ACCOUNT_CHOOSER
                    )
                } else {
                    // Older Android versions need the accounts permission before choosing an account
                    Dexter.withContext(this)
                        .withPermission("android.permission.GET_ACCOUNTS")
                        .withListener(AccountsPermissionListener(driveLinker, this))
                        .check()
                }
            } else if (cloudService is WebDavCloudService) {
                // The form's fields come back in onActivityResult under RC_WEBDAV.
                startActivityForResult(WebDavSetupActivity.createIntent(this), RC_WEBDAV)
            }
        } else if (viewModel.settingUpSync) {
            onSyncServiceChosen(cloudService.key())
        } else if (viewModel.settingUpBackup) {
            onBackupServiceChosen(cloudService.key())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cloud_services)
        setupToolbar()
        val recycler = findViewById<RecyclerView>(R.id.recycler)
        val description = findViewById<TextView>(R.id.description)

        // Both flags default to false. If neither is set, clicking a linked service does nothing
        // and only the linking flows remain active.
        val settingUpSync = intent.getBooleanExtra(EXTRA_SYNC_SETUP, false)
        viewModel.savedState.store(settingUpSync, "settingUpSync")
        viewModel.settingUpSync = settingUpSync
        val settingUpBackup = intent.getBooleanExtra(EXTRA_BACKUP_SETUP, false)
        viewModel.savedState.store(settingUpBackup, "settingUpBackup")
        viewModel.settingUpBackup = settingUpBackup

        recycler.adapter = adapter
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.addEdgeToEdgeForRecyclerView()
        recycler.setOnItemClickListener(this)

        // Example: with settingUpSync true, only those of dropbox, googleDrive and webDav that are
        // SyncCloudService stay in the list. With it false, all three are offered.
        val services = listOf(
            serviceManager.dropbox,
            serviceManager.googleDrive,
            serviceManager.webDav
        )
        // When setting up sync, only services that support sync are offered
        adapter.submitList(services.filter {
            !viewModel.settingUpSync ||
                    it is SyncCloudService
        })

        /** Update description **/
        launch {
            // Runs in a coroutine, so the text can arrive after onCreate returns. Visibility is
            // set at once from the mode flags.
            description.text = viewModel.loadDescription()
        }
        // The description is shown only while setting up sync or backup.
        description.isVisible = viewModel.settingUpSync || viewModel.settingUpBackup
    }

    override fun onActivityResumed() {
        // Registered on every resume and removed in onPause, so service callbacks reach this
        // activity only while it is in the foreground.
        serviceManager.listeners.add(this)

        // Rebinds all rows so link status changes made while the activity was away are shown.
        adapter.notifyDataSetChanged()

        // Only a pending key equal to Dropbox is handled here, because the Dropbox login returns
        // by resuming the activity rather than through onActivityResult.
        if (viewModel.keyLinkingTo == "Dropbox") {
            val dropboxLinker = serviceManager.dropbox.linker
            val dbxCredential = Auth.getDbxCredential()
            // A null credential means no login completed, and nothing is stored. In both cases the
            // pending key is cleared afterwards, so a later resume does not repeat this check.
            if (dbxCredential != null) {
                val dropboxSettings = dropboxLinker.settings
                // The older access-token entry is cleared, and the serialized DbxCredential is
                // stored in its place before the manager is told the service is linked.
                dropboxSettings.prefs.edit().putString("dropboxAccessToken", null).apply()
                val serializedCredential = DbxCredential.Writer.writeToString(dbxCredential)
                dropboxSettings.prefs.edit().putString("dropboxCredential", serializedCredential).apply()
                Logger.info("Dropbox is now linked using DbxCredential")
                dropboxLinker.serviceManager.onServiceLinked(dropboxLinker.key)
            }
            viewModel.savedState.store(null, "keyLinkingTo")
            viewModel.keyLinkingTo = null
        }
    }

    override fun onPause() {
        serviceManager.listeners.remove(this)

        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            RC_REQUEST_ACCOUNT_CHOOSER -> {
                val driveLinker = serviceManager.googleDrive.linker
                val runningJob = driveLinker.job
                // A result is acted on only when no authorization job is running, which prevents a
                // second authorize from overlapping an active one.
                if (runningJob == null || !runningJob.isActive) {
                    val accountName = data?.getStringExtra("authAccount")
                    if (resultCode == RESULT_OK) {
                        val credential = driveLinker.credential
                        credential.selectedAccountName = accountName!!
                        val selectedAccountName = credential.selectedAccountName!!
                        driveLinker.settings.setDriveAccountName(selectedAccountName)
                        driveLinker.job?.cancel()
                        // Authorization runs on the IO dispatcher in the application scope, so it
                        // is not tied to this activity's lifecycle. The job is kept on the linker
                        // for the check above.
                        driveLinker.job = ApplicationScope.launch(AppDispatchers.io) {
                            driveLinker.authorize(this@CloudServicesActivity)
                        }
                    } else {
                        Logger.warn("User canceled authentication")
                        driveLinker.job?.cancel()
                    }
                }
            }
            RC_REQUEST_CREDENTIAL -> {
                val driveLinker = serviceManager.googleDrive.linker
                var accountName: String? = null
                if (resultCode == RESULT_OK) {
                    Logger.info("Account linked")
                    // A denied authorization stores a null account name, which clears any Drive
                    // account previously saved.
                    accountName = driveLinker.credential.selectedAccountName!!
                } else {
                    Logger.warn("User denied authorization")
                }
                driveLinker.settings.setDriveAccountName(accountName)
            }
            RC_WEBDAV -> {
                val webDavLinker = serviceManager.webDav.linker
                // A null intent means the form returned no data, so nothing is stored and the
                // service stays unlinked.
                if (data != null) {
                    val webDavSettings = webDavLinker.settings
                    val url = data.getStringExtra("webDavUrl")
                    webDavSettings.prefs.edit().putString("webDAVURL", url).apply()
                    val username = data.getStringExtra("webDavUsername")
                    webDavSettings.prefs.edit().putString("webDAVUsername", username).apply()
                    val password = data.getStringExtra("webDavPassword")
                    webDavSettings.prefs.edit().putString("webDAVPassword", password).apply()
                    // The URL, username and password are saved as plain preference strings before
                    // the service is reported as linked.
                    webDavLinker.serviceManager.onServiceLinked("WebDAV")
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
        // Runs after every request code, including the ones passed to super, so the list reflects
        // any change in link status.
        adapter.notifyDataSetChanged()
    }

    companion object {
        private const val EXTRA_SYNC_SETUP = "syncSetup"
        private const val EXTRA_BACKUP_SETUP = "backupSetup"
        /**
         * The request codes only need to differ from each other, so onActivityResult can tell the
         * three flows apart.
         */
        private const val RC_WEBDAV = 24
        private const val RC_REQUEST_ACCOUNT_CHOOSER = 1013
        private const val RC_REQUEST_CREDENTIAL = 1014
    }
}
