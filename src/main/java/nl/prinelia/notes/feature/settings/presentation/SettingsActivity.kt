/*
 * Hosts the settings screen. The Compose SettingsScreen draws it, several view models hold its
 * sections, and the activity turns their request flows into dialogs, toasts and activities started
 * for a result. Each started activity comes back in onActivityResult under the request code its
 * collector used: 1 for cloud accounts, 5 for sign-in, 8 for import, 9 for export, 22 for the
 * password and 23 for the encryption key. Depending on the code, that branch schedules backups,
 * reloads the security section, routes an imported file by its extension or saves the chosen key.
 * Intent extras can open a section or start one of these flows directly. The properties at the end
 * expose the view models and services under the names that the handlers in app.settings.actions
 * read.
 */
package nl.prinelia.notes.feature.settings.presentation

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import app.backup3.BackupManager
import app.settings.ThemeMode
import app.settings.actions.ObserveCloudAccountsFlow
import app.settings.actions.ObserveColorSchemeEventsFlow
import app.settings.actions.ObserveErrorEventsFlow
import app.settings.actions.ObserveNavigationEventsFlow
import app.settings.actions.ObserveOpenBackups
import app.settings.actions.ObservePendingEventsFlow
import app.settings.actions.ObserveRecreateEventsFlow
import app.settings.actions.ObserveRestartEventsFlow
import app.settings.actions.ObserveSnackbarEventsFlow
import app.settings.actions.SettingsClickListener
import app.storage2.AppFileLocations
import app.ui2.CrashReporter
import androidx.lifecycle.viewModelScope
import androidx.window.layout.WindowInfoTracker
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import contracts.PickContract
import app.ui.common.UiUtils
import files.getFileName
import kotlinx.coroutines.launch
import logging.Log2
import app.setup.ActivityIntents
import app.analytics.Analytics
import nl.prinelia.notes.backup.BackupWorker
import nl.prinelia.notes.backup.BackupsActivity
import nl.prinelia.notes.backup.TxtImporter
import nl.prinelia.notes.backup.XmlImporter
import nl.prinelia.notes.backup.CreateBackupActivity
import nl.prinelia.notes.feature.cloudaccounts.CloudAccountsActivity
import nl.prinelia.notes.NotesApplication
import nl.prinelia.notes.security.encryption.EncryptionKeyActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import security.AppLockManager
import preferences.BackupFrequency
import preferences.NightMode
import app.settings.SettingsViewModel3
import app.settings.BackupViewModel
import app.settings.CloudBackupViewModel
import app.settings.SettingsViewModel2
import security.PasswordBaseActivity
import ui.dialog.AccountKind
import app.settings.SettingsViewModel
import notes.sync.SyncController
import tracking.ImportSource
import tracking.trackImport
import app.main.core.util.injection.AppComponent
import app.main.core.util.injection.InjectorHolder
import java.io.File
import java.util.concurrent.TimeUnit

class SettingsActivity : PasswordBaseActivity(0) {

    /**
     * Set only when the screen is opened to enable automated cloud backups. In that case, a
     * cloud-accounts result that does not enable backups closes the screen.
     */
    private var finishAfterBackup = false
    private val viewModel: SettingsViewModel by viewModel()
    val appearanceViewModel: SettingsViewModel3 by viewModel()
    internal val generalViewModel: SettingsViewModel by viewModel()
    private val backupViewModel: BackupViewModel by viewModel()
    private val securityViewModel: SettingsViewModel2 by viewModel()
    private val encryptionKeyViewModel: CloudBackupViewModel by viewModel()
    val activityIntents: ActivityIntents by inject()
    val analytics: Analytics by inject()
    val syncController: SyncController by inject()
    val passwordStore: AppLockManager by inject()
    /**
     * Launched by the folderRequests collector. Its results go to the backup view model.
     */
    private val pickerLauncher =
        registerForActivityResult(PickContract(4)) { result -> backupViewModel.onDocumentPicked(result) }

    override fun supportsEdgeToEdge() = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Each code belongs to one of the activities started in onCreate or by the helpers below.
        // Any code not listed goes to the base class.
        when (requestCode) {
            1 -> {
                // Both a successful result and a linked cloud service are needed. The logged event
                // records the name of the stored frequency.
                if (resultCode == RESULT_OK && settings.getLinkedCloudServiceId() != null) {
                    analytics.logEvent(
                        mapOf("frequency" to settings.getBackupFrequency().name),
                        "Enabled automated backups"
                    )

                    // Backups need a network connection and, where supported, an idle device.
                    val constraints = Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .apply {
                            // setRequiresDeviceIdle exists only from API 23 (M), so older devices
                            // get the network constraint alone.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                setRequiresDeviceIdle(true)
                            }
                        }
                        .build()

                    // The period is fixed at one day here. Because the work is unique under the
                    // name "backup" with the KEEP policy, a backup that is already scheduled stays
                    // untouched when backups are enabled again.
                    val request =
                        PeriodicWorkRequest.Builder(BackupWorker::class.java, 1, TimeUnit.DAYS).apply {
                            addTag("backup")
                            setConstraints(constraints)
                        }

                    WorkManager.getInstance(this)
                        .enqueueUniquePeriodicWork("backup", ExistingPeriodicWorkPolicy.KEEP, request.build())
                } else if (finishAfterBackup) {
                    finish()
                } else {
                    // Without backups enabled and without the finish flag, the backup section is
                    // refreshed.
                    backupViewModel.refresh()
                }
            }
            5 -> {
                // After a successful sign-in the security settings are loaded again in that view
                // model's scope.
                if (resultCode == RESULT_OK) {
                    securityViewModel.viewModelScope.launch {
                        securityViewModel.loadSettings()
                    }
                }
            }
            8 -> {
                // The Import item's FileImportActivity returns the picked file under "path"
                // (finishWithPath); its file URI is read as a picked document's.
                intent?.run { getStringExtra("path")?.let { data = Uri.fromFile(File(it)) } }
                // A cancelled picker or a result without data changes nothing.
                if (resultCode == RESULT_OK && intent != null) {
                    val uri = intent.data
                    if (uri != null) {
                        val name = getFileName(this, uri)

                        // Both the URI path and the display name from getFileName are checked,
                        // since a content URI's path need not carry the file name.
                        // "x.notesbackup.zip" does not end with ".notesbackup", so it reaches the
                        // next branch.
                        if ((uri.path?.endsWith(".notesbackup") == true) || (name?.endsWith(".notesbackup") == true)) {
                            analytics.trackImport(ImportSource.NOTESBACKUP_FILE)
                            // BackupsActivity imports it with BackupImporter, whose reader takes a
                            // file not ending in ".notesbackup.zip" as plain JSON.
                            Intent(this, BackupsActivity::class.java).run {
                                putExtra("importUri", uri)
                                startActivity(this)
                            }
                        } else if (uri.path?.endsWith(".notesbackup.zip") == true || (name?.endsWith(".notesbackup.zip") == true)) {
                            analytics.trackImport(ImportSource.ZIP_BACKUP)
                            Intent(this, BackupsActivity::class.java).run {
                                putExtra("importUri", uri)
                                startActivity(this)
                            }
                        } else if (uri.path?.endsWith(".txt") == true || uri.path?.endsWith(".xml") == true) {
                            // A text or XML file is read by its importer into the notes.
                            val importer = if (uri.path!!.endsWith(".txt")) TxtImporter() else XmlImporter()
                            // For these two formats only the URI path is tested. The importer gets
                            // the app component's database provider and a File built from that
                            // path.
                            importer.parse(this, (InjectorHolder.appComponent as AppComponent).databaseProvider.get(), file = File(uri.path!!))
                        } else {
                            // Any other extension is rejected with a toast and an error log.
                            // UiUtils.feedbackSubjectPrefix records the text before it is shown.
                            UiUtils.feedbackSubjectPrefix = getString(2131886325)
                            val logger = Log2.logger
                            logger.info("Going to show toast ${UiUtils.feedbackSubjectPrefix}")
                            Toast.makeText(this, 2131886325, Toast.LENGTH_SHORT).show()
                            logger.error("Unsupported file format")
                        }
                    }
                }
            }
            9 -> {
                // The chosen export target is passed on to CreateBackupActivity under "uri".
                if (resultCode == RESULT_OK && intent != null) {
                    val fileUri = intent.data
                    if (fileUri != null) {
                        val intent2 = Intent(this, CreateBackupActivity::class.java)
                        intent2.putExtra("uri", fileUri)
                        startActivity(intent2)
                    }
                }
            }
            22 -> {
                if (resultCode == RESULT_OK) {
                    // The app is unlocked before the section reloads, so the reload sees the
                    // unlocked state. The toast uses the view model's context.
                    securityViewModel.appLock.unlockApp()
                    securityViewModel.reload()
                    val context = securityViewModel.context
                    UiUtils.feedbackSubjectPrefix = context.getString(2131886734)
                    Log2.logger.info("Going to show toast ${UiUtils.feedbackSubjectPrefix}")
                    Toast.makeText(context, 2131886734, Toast.LENGTH_SHORT).show()
                }
            }
            23 -> {
                if (resultCode == RESULT_OK) {
                    // When the result is successful but carries no "keyId", error() throws an
                    // IllegalStateException.
                    val keyId = intent?.getStringExtra("keyId") ?: error("Missing encryption key")
                    // The key is saved in the view model's scope, and the dialog below is shown
                    // without waiting for the save to finish.
                    encryptionKeyViewModel.viewModelScope.launch {
                        encryptionKeyViewModel.saveEncryptionKeyId(keyId)
                    }

                    val msg = getString(2131886314)
                    Log2.logger.info("Going to show OK dialog")
                    AlertDialog.Builder(this).apply {
                        setMessage(msg)
                        setCancelable(false)
                        setPositiveButton(android.R.string.ok, null)
                        show()
                    }
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Any close event from the main view model finishes the screen.
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) { viewModel.closeEvents.collect { finish() } }
        // The settings handlers (app.settings.actions) take the view models' events: the chosen theme
        // (16), the automatic theme (17), the backups list (2), the sync status (12) and the General
        // section's pro screen, feedback mail, changelog, contributors and documents (0, 11, 13-15).
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) { ObserveColorSchemeEventsFlow(this@SettingsActivity) }
        // Some handlers are invoked with a trailing () and others are only constructed inside the
        // block; both are kept as they are.
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) { ObservePendingEventsFlow(this@SettingsActivity) }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) { ObserveOpenBackups(this@SettingsActivity)() }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) { ObserveCloudAccountsFlow(this@SettingsActivity) }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) { ObserveErrorEventsFlow(this@SettingsActivity) }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) { ObserveSnackbarEventsFlow(this@SettingsActivity) }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) { ObserveNavigationEventsFlow(this@SettingsActivity) }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) { ObserveRecreateEventsFlow(this@SettingsActivity) }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) { ObserveRestartEventsFlow(this@SettingsActivity) }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) {
            viewModel.messages.collect {
                Toast.makeText(this@SettingsActivity, it, Toast.LENGTH_SHORT).show()
            }
        }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) {
            backupViewModel.createBackupRequests.collect { showCreateBackupDialog() }
        }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) {
            backupViewModel.cloudSetupRequests.collect { openCloudAccounts() }
        }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) {
            // Import and export pickers are started with codes 8 and 9 and come back in
            // onActivityResult.
            backupViewModel.importRequests.collect { startActivityForResult(it, 8) }
        }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) {
            backupViewModel.exportRequests.collect { startActivityForResult(it, 9) }
        }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) {
            backupViewModel.folderRequests.collect { pickerLauncher.launch(it) }
        }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) {
            securityViewModel.lockOptionsRequests.collect { showOptionsDialog() }
        }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) {
            securityViewModel.disableRequests.collect { showConfirmDialog() }
        }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) {
            // The result comes back as code 22.
            securityViewModel.passwordRequests.collect { startActivityForResult(it, 22) }
        }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) {
            securityViewModel.messages.collect {
                Toast.makeText(this@SettingsActivity, it, Toast.LENGTH_SHORT).show()
            }
        }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) {
            // Key selection comes back as code 23, and sign-in as code 5.
            encryptionKeyViewModel.keySelectionRequests.collect { startActivityForResult(it, 23) }
        }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) {
            encryptionKeyViewModel.signInRequests.collect { startActivityForResult(it, 5) }
        }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) {
            encryptionKeyViewModel.messages.collect {
                Toast.makeText(this@SettingsActivity, it, Toast.LENGTH_SHORT).show()
            }
        }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) { generalViewModel.openRequests.collect { startActivity(it) } }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) {
            syncController.errors.collect {
                Toast.makeText(this@SettingsActivity, it, Toast.LENGTH_SHORT).show()
            }
        }
        // Any change in the lock store reloads the security section.
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) { passwordStore.changes.collect { securityViewModel.reload() } }
        // Both view models observe this lifecycle, but only backupViewModel is removed in
        // onDestroy.
        lifecycle.addObserver(backupViewModel)
        lifecycle.addObserver(encryptionKeyViewModel)

        if (intent != null) {
            // Only the first matching extra is acted on, in this order. For example, an intent
            // with both createBackup and viewSyncSection shows only the backup dialog.
            if (intent.getBooleanExtra("createBackup", false)) {
                showCreateBackupDialog()

            } else if (intent.getBooleanExtra("enableAutomatedCloudBackups", false)) {
                // Weekly is stored before the accounts screen opens, so the code-1 branch reads
                // the frequency back when it logs the event.
                viewModel.focusedSection.value = AccountKind.BackupAndImport
                finishAfterBackup = true
                settings.setBackupFrequency(BackupFrequency.Weekly)
                openCloudAccounts()

            } else if (intent.getBooleanExtra("viewBackupsSection", false)) {
                viewModel.focusedSection.value = AccountKind.BackupAndImport

            } else if (intent.getBooleanExtra("configureSecurity", false)) {
                // The lock options dialog opens straight away over the security section.
                viewModel.focusedSection.value = AccountKind.Security
                showOptionsDialog()

            } else if (intent.getBooleanExtra("setupSyncEncryption", false)) {
                viewModel.focusedSection.value = AccountKind.Synchronization
                // selectionMode is set and the result comes back as code 23, the same path the
                // keySelectionRequests collector uses.
                val keyIntent = Intent(this, EncryptionKeyActivity::class.java)
                keyIntent.putExtra("selectionMode", true)
                startActivityForResult(keyIntent, 23)

            } else if (intent.getBooleanExtra("viewSyncSection", false)) {
                viewModel.focusedSection.value = AccountKind.Synchronization
            }
        }

        // The window layout flow is handed to SettingsScreen, which collects it itself.
        val windowLayoutInfo = WindowInfoTracker.getOrCreate(this).windowLayoutInfo(this)
        setContent {
            SettingsScreen(this, windowLayoutInfo)
        }
    }

    override fun onDestroy() {
        lifecycle.removeObserver(backupViewModel)
        super.onDestroy()
    }

    fun showOptionsDialog() {
        val items = arrayOf(
            getString(2131886623),
            getString(2131886793)
        )

        // Starts at 0 to match the preselected first entry. Pressing the positive button without
        // touching the list therefore chooses index 0, and tapping an entry updates the value.
        var checkedItem = 0

        AlertDialog.Builder(this).apply {
            setTitle(2131886736)
            setSingleChoiceItems(items, 0) { _, which ->
                checkedItem = which
            }
            setNegativeButton(2131886168, null)
            setPositiveButton(2131886080) { _, _ ->
                securityViewModel.chooseLockType(checkedItem)
            }
            show()
        }
    }

    fun openCloudAccounts() {
        // The result comes back as code 1, which schedules backups or, for the automated-backup
        // entry point, may finish the screen.
        val intent = Intent(this, CloudAccountsActivity::class.java).putExtra("backupSetup", true)
        startActivityForResult(intent, 1)
    }

    fun showCreateBackupDialog() {
        // The dialog is cancelable and has only a positive button, so dismissing it creates
        // nothing.
        AlertDialog.Builder(this).apply {
            setTitle(2131886236)
            setMessage(2131886140)
            setPositiveButton(2131886237) { _, _ -> backupViewModel.createBackup() }
            setCancelable(true)
            show()
        }
    }

    fun showConfirmDialog() {
        // Confirming disables the lock. The other button reloads the security section instead of
        // leaving it as it is.
        AlertDialog.Builder(this).apply {
            setTitle(nl.prinelia.notes.R.string.disable_lock)
            setMessage(2131886127)
            setPositiveButton(2131886836) { _, _ -> securityViewModel.disableLock() }
            setNegativeButton(2131886565) { _, _ -> securityViewModel.reload() }
            show()
        }
    }

    fun setDarkTheme(theme: NightMode) {
        (application as NotesApplication).applyNightMode(theme)
    }

    /** The settings handlers' name for [setDarkTheme]. */
    fun applyDarkTheme(theme: ThemeMode) = setDarkTheme(theme)

    /** The location the automatic theme asked for was given. */
    fun onLocationPermissionGranted() {
        // Only logs the event; the theme itself is applied by the caller.
        analytics.logEvent("Location permission granted")
    }

    /**
     * Tells why the automatic theme asks for the location: Yes asks again, No applies the automatic
     * theme without it.
     */
    fun showRestoreConfirmation() {
        AlertDialog.Builder(this)
            .setTitle(nl.prinelia.notes.R.string.dark_theme_auto)
            .setMessage(nl.prinelia.notes.R.string.ask_using_location_for_accurate_switching)
            .setPositiveButton(nl.prinelia.notes.R.string.yes, SettingsClickListener(this, 1))
            .setNegativeButton(nl.prinelia.notes.R.string.no, SettingsClickListener(this, 2))
            .show()
    }

    // The view models and services under the names the settings handlers read them.
    val backupObserver: BackupViewModel get() = backupViewModel
    /**
     * The lazy wrapper resolves the view model on the first read, not at construction.
     */
    val colorSchemeObserver: Lazy<SettingsViewModel3> = lazy { appearanceViewModel }
    val themeObserver: Lazy<SettingsViewModel> = lazy { viewModel }
    val encryptionKeyVM: CloudBackupViewModel get() = encryptionKeyViewModel
    fun getSettingsItemsViewModel(): SettingsViewModel = viewModel
    /**
     * crashReporter is declared further down, but it is read only when this function is called,
     * after construction.
     */
    fun getErrorReporter(): CrashReporter = crashReporter
    val tracker: Analytics get() = analytics
    val preferences: ActivityIntents get() = activityIntents
    val backupManager: Lazy<BackupManager> = inject()
    val cloudAccounts: Lazy<AppFileLocations> = inject()
    private val crashReporter: CrashReporter by inject()

    /**
     * Asks for the coarse location the automatic theme uses (the settings handlers launch it as
     * pickerLauncher). Given, the automatic theme is applied; refused, the reason is shown while
     * the host still offers to ask.
     */
    val locationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            onLocationPermissionGranted()
            applyDarkTheme(ThemeMode.Auto)
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            showRestoreConfirmation()
        }
    }
}
