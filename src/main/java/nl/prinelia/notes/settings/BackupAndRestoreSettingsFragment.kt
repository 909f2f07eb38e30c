/*
 * Runs the backup-and-restore preference screen. It creates manual backups, switches cloud backup
 * on or off, sets the automatic backup interval, imports a backup file and opens the backup list.
 * onCreate injects dependencies and onCreatePreferences inflates the XML before onViewCreated
 * attaches the listeners. Each click goes through a permission check first: Dexter for write
 * access, the platform request with code 15 for read access. Only then does the action run. The
 * file picker's answer comes back through onActivityResult with code 8. The two flags set through
 * the public setters are read in onViewCreated, so the host must set them before the view is
 * created.
 */
package nl.prinelia.notes.settings

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import app.notes.core.BaseActivity
import app.notes.core.analytics.AnalyticsManager
import app.notes.core.backup.BackupImporter
import app.notes.core.backup.BackupInterval
import app.notes.core.backup.BackupsRepository
import app.notes.core.backup.ManualBackupImporter
import app.notes.core.notebooks.NotebooksRepository
import app.notes.core.notes.NotesRepository
import app.notes.core.settings.Preferences
import app.notes.core.util.CoroutineContextProvider
import app.notes.core.util.DateHelper
import app.notes.core.util.ToastHelper
import app.notes.core.util.di.Injector


import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

import java.io.File

import javax.inject.Inject

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import nl.prinelia.notes.R
import nl.prinelia.notes.backup.BackupWorker
import nl.prinelia.notes.backup.BackupsActivity
import nl.prinelia.notes.backup.CleanUpOldBackupsWorker
import nl.prinelia.notes.backup.picker.FileImportActivity
import nl.prinelia.notes.database.room.NotesRoomDb
import nl.prinelia.notes.sync.CloudServicesActivity
import timber.log.Timber

class BackupAndRestoreSettingsFragment : PreferenceFragmentCompat() {

    /**
     * Each preference is looked up by key on first access, so it must not be touched before
     * onCreatePreferences inflates the XML. The !! throws if a key is missing from that XML.
     */
    private val createBackupPref by lazy { findPreference<Preference>("createBackupPref")!! }
    private val backupToCloudPref by lazy { findPreference<CheckBoxPreference>("backupToCloudPref")!! }
    private val automaticBackupPref by lazy { findPreference<Preference>("backupReminderPref")!! }
    private val importFilePref by lazy { findPreference<Preference>("importFilePref")!! }
    private val viewBackupsPref by lazy { findPreference<Preference>("viewBackupsPref")!! }

    /**
     * Holds the backup progress dialog while it shows. The coroutine in createBackup or onDestroy
     * clears it.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Injector fills these in onCreate. Reading one before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var coroutineContextProvider: CoroutineContextProvider
    @Inject lateinit var notebooksRepository: NotebooksRepository
    @Inject lateinit var notesRepository: NotesRepository
    @Inject lateinit var backupsRepository: BackupsRepository
    @Inject lateinit var prefs: Preferences
    @Inject lateinit var analyticsManager: AnalyticsManager
    @Inject lateinit var db: NotesRoomDb

    /**
     * Written by setShowBackupDialog and setPendingBackup and consumed in onViewCreated.
     */
    private var showBackupDialog = false
    private var pendingBackup = false

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_backup_and_restore, rootKey)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireActivity().setTitle(R.string.prefcat_backup)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Code 8 matches startActivityForResult in startFileImport. A cancelled result, a null
        // intent or a missing "path" extra is ignored.
        if (requestCode == 8 && resultCode == Activity.RESULT_OK && data != null) {
            data.extras?.getString("path")?.let { path ->
                val file = File(path)
                // A name like "a.notesbackup.zip" does not end with ".notesbackup", so it fails
                // this check and reaches the zip branch below.
                if (path.endsWith(".notesbackup")) {
                    // Manual backup
                    val importer = ManualBackupImporter()

                    // Track
                    analyticsManager.trackImport(BackupImporter.FileType.NOTESBACKUP_FILE)

                    // Import
                    importer.importBackup(
                        context!!,
                        notesRepository,
                        notebooksRepository,
                        file = file
                    )
                } else if (path.endsWith(".notesbackup.zip")) {
                    // Track
                    analyticsManager.trackImport(BackupImporter.FileType.ZIP_BACKUP)

                    // Open backups screen for this file
                    val itemUri = Uri.fromFile(file)
                    val itemName = file.name
                    // The zip is not imported here. BackupsActivity receives the file URI and name
                    // and handles the restore.
                    startActivity(BackupsActivity.createRestoreIntent(requireContext(), itemUri, itemName))
                } else {
                    // Any other suffix is only logged, and the user sees nothing.
                    Timber.d("Unsupported file format.")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inject dependencies
        Injector.appComponent.inject(this)
    }

    override fun onDestroy() {
        // The dialog is dismissed and the field cleared only while it is showing. A dialog that is
        // no longer showing keeps its reference.
        progressDialog?.run {
            if (isShowing) {
                dismiss()
                progressDialog = null
            }
        }

        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Suppress("OverridingDeprecatedMember")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 15 is the code passed by startFileImport. On grant, startFileImport runs again and now
        // reaches the picker. An empty grantResults counts as a denial.
        if (requestCode == 15) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startFileImport()
            } else {
                Timber.e("Permission to read storage denied.")
                val context = context!!
                // The toast text is stored in ToastHelper.lastToastText before the toast is shown,
                // just as the denial path of requestStoragePermission does.
                ToastHelper.lastToastText = context.getString(R.string.permission_storage_denied)
                Timber.i("Going to show toast ${ToastHelper.lastToastText}")
                Toast.makeText(context, R.string.permission_storage_denied, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing here picks up a cloud service chosen in CloudServicesActivity when the user
        // comes back to this screen.
        updateBackupToCloudState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shows the currently selected list entry as the summary.
        automaticBackupPref.summaryProvider = ListPreference.SimpleSummaryProvider.getInstance()

        createBackupPref.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            onCreateBackupClicked()
            true
        }

        backupToCloudPref.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, _ ->
            onBackupToCloudClicked()
            // Because the listener returns false, the checkbox keeps its old state.
            // updateBackupToCloudState sets it from prefs.cloudService instead.
            false // Do not auto-toggle in UI.
        }

        automaticBackupPref.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->

            // Start or cancel worker(s)
            val backupInterval = BackupInterval.fromValue((newValue as String).toInt())
            if (backupInterval == BackupInterval.Never) {
                BackupWorker.cancel(requireContext())
                CleanUpOldBackupsWorker.cancel(requireContext())
            } else {
                // Any interval other than Never schedules BackupWorker once write permission is
                // granted. A denial resets the interval to Never.
                requestStoragePermission()
            }

            true
        }

        importFilePref.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            onImportFileClicked()
            true
        }

        viewBackupsPref.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            onViewBackupsClicked()
            true
        }

        // showBackupDialog wins when both flags are set. pendingBackup is not cleared in either
        // branch, so it acts again on a later onViewCreated.
        if (showBackupDialog) {
            showCreateBackupDialog()
            showBackupDialog = false
        } else if (pendingBackup) {
            // A pending backup sets a weekly interval and then requests permission with
            // openCloudSettings true. On grant, the worker is scheduled and the cloud services
            // screen opens.
            prefs.backupInterval = BackupInterval.Weekly
            requestStoragePermission(true)
        }
    }

    private fun onCreateBackupClicked() {
        showCreateBackupDialog()
    }

    private fun onBackupToCloudClicked() {
        // isChecked still holds the state from before the click, since the change listener returns
        // false. If it is checked, the cloud service is cleared. If not, the user picks a service
        // and onResume refreshes the checkbox.
        if (backupToCloudPref.isChecked) {
            prefs.cloudService = null
            updateBackupToCloudState()
        } else {
            requireContext().let {
                val intent = CloudServicesActivity.createIntent(it)
                startActivity(intent)
            }
        }
    }

    private fun onViewBackupsClicked() {
        openBackups()
    }

    private fun onImportFileClicked() {
        startFileImport()
    }

    // Checks if storage permission has been granted. If not, the user is prompted to grant it.
    // Only when the permission has been granted does the action start or continue from where it was.
    private fun requestStoragePermission(openCloudSettings: Boolean = false) {

        // Dexter asks for write permission through the activity, and exactly one of the three
        // callbacks below finishes the request.
        Dexter.withActivity(activity)
            .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : PermissionListener {
                // The host is told the request is handled only when it is a BaseActivity, in both
                // the grant and the deny callback.
                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                    (activity as? BaseActivity)?.onPermissionRequestHandled()

                    requireContext().let { context ->
                        BackupWorker.schedule(context)
                        analyticsManager.trackBackupInterval(prefs.backupInterval)

                        if (openCloudSettings) {
                            // User wants to backup to a cloud storage service
                            startActivity(CloudServicesActivity.createIntent(context))
                        }
                    }
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse) {
                    (activity as? BaseActivity)?.onPermissionRequestHandled()

                    val context = requireContext()
                    ToastHelper.lastToastText = context.getString(R.string.permission_storage_denied)
                    Timber.i("Going to show toast ${ToastHelper.lastToastText}")
                    Toast.makeText(context, R.string.permission_storage_denied, Toast.LENGTH_SHORT).show()
                    // Undoes the chosen automatic interval, so a denial leaves no interval stored
                    // other than Never.
                    prefs.backupInterval = BackupInterval.Never
                }

                override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest, token: PermissionToken) {
                    // The rationale step is skipped and the system prompt is shown directly.
                    token.continuePermissionRequest()
                }

            }).check()
    }

    /**
     * Has an effect only if called before onViewCreated runs.
     */
    fun setShowBackupDialog(show: Boolean) {
        showBackupDialog = show
    }

    fun setPendingBackup(value: Boolean) {
        pendingBackup = value
    }

    private fun updateBackupToCloudState() {
        // Only "Drive" and "Dropbox" count as enabled. Null or any other string unchecks the box
        // and clears its summary. Every branch also refreshes the last-backup summary.
        when (prefs.cloudService) {
            "Drive" -> {
                backupToCloudPref.isChecked = true
                backupToCloudPref.summary = getString(R.string.pref_synchronization_enabled_sum, "Google Drive")
                updateLastBackupSummary()
            }
            "Dropbox" -> {
                backupToCloudPref.isChecked = true
                backupToCloudPref.summary = getString(R.string.pref_synchronization_enabled_sum, "Dropbox")
                updateLastBackupSummary()
            }
            else -> {
                backupToCloudPref.isChecked = false
                backupToCloudPref.summary = null
                updateLastBackupSummary()
            }
        }
    }

    private fun startFileImport() {
        // If read permission is missing, it is requested with code 15 and the method returns.
        // onRequestPermissionsResult calls this method again after a grant.
        if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 15)
            return
        }

        val intent = Intent(context, FileImportActivity::class.java)
        startActivityForResult(intent, 8)
    }

    private fun openBackups() {
        startActivity(BackupsActivity.createIntent(requireContext()))
    }

    private fun showCreateBackupDialog() {
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.create_backup)
            .setMessage(R.string.backup_disclaimer)
            .setPositiveButton(R.string.create_backup_now) { _: DialogInterface?, _: Int ->
                checkPermissionAndCreateBackup()
            }
            .setCancelable(true)
            .show()
    }

    private fun updateLastBackupSummary() {
        // The 0 default stands for no backup recorded. For example, a missing key gives 0, which
        // fails the > 0 test, so the "never" string is shown.
        val lastBackupTimestamp = prefs.sharedPreferences.getLong("lastBackup", 0L)
        val lastBackupDate = if (lastBackupTimestamp > 0) DateHelper.formatDateTime(requireContext(), lastBackupTimestamp) else getString(R.string.never)
        createBackupPref.summary = getString(R.string.last_backup, lastBackupDate)
    }

    /**
     * Here a denial does nothing. Unlike requestStoragePermission, it shows no toast and changes
     * no preference.
     */
    private fun checkPermissionAndCreateBackup() {
        Dexter.withActivity(activity)
            .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                    createBackup()
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse) {
                }

                override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest, token: PermissionToken) {
                    token.continuePermissionRequest()
                }
            })
            .check()
    }

    private fun createBackup() {
        requireContext().let { context ->
            Timber.i("Going to show progress dialog")
            // The dialog is indeterminate (true) and not cancelable (false), so the user cannot
            // dismiss it while the backup runs.
            progressDialog = ProgressDialog.show(context, context.getString(R.string.creating_backup), context.getString(R.string.please_wait), true, false)
        }

        // GlobalScope is not tied to the fragment's lifecycle, so this coroutine can finish after
        // the fragment is detached. The isAdded check keeps requireContext and getString from
        // running then.
        GlobalScope.launch(coroutineContextProvider.main) {
            backupsRepository.createBackup("BackupAndRestoreSettingsFragment")

            // If onDestroy already dismissed and cleared the dialog, progressDialog is null and
            // this line does nothing.
            progressDialog?.dismiss()
            progressDialog = null
            if (isAdded) updateLastBackupSummary()
        }
    }
}
