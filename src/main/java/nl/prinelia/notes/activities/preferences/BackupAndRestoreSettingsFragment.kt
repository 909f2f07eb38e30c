/*
 * Settings screen that backs up and restores notes. A backup is the whole notes database
 * serialised by the JSON backup creator and written to a file on external storage, which the user
 * can then share. The screen also shows how many notes changed since the last backup and imports
 * .txt, .xml or .notesbackup files chosen in a picker activity. Both actions first check a storage
 * permission; when it is missing, they request it and stop, and onRequestPermissionsResult reruns
 * the same action once it is granted. The preference fields are bound in onViewCreated, and the
 * summary and dialog helpers depend on them.
 */
package nl.prinelia.notes.activities.preferences

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.preference.Preference
import android.support.v7.preference.PreferenceFragmentCompat
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog

import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.util.Calendar

import javax.inject.Inject

import nl.prinelia.notes.R
import nl.prinelia.notes.activities.FileImportActivity
import nl.prinelia.notes.analytics.AnalyticsManager
import nl.prinelia.notes.backup.BackupReminder
import nl.prinelia.notes.backup.Importer
import nl.prinelia.notes.backup.JsonBackupCreator
import nl.prinelia.notes.backup.JsonImporter
import nl.prinelia.notes.backup.TxtImporter
import nl.prinelia.notes.backup.XmlImporter
import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.di.Dagger
import nl.prinelia.notes.exceptions.BackupCreationFailedException
import nl.prinelia.notes.helpers.DateHelper
import nl.prinelia.notes.helpers.DialogHelper
import nl.prinelia.notes.helpers.PreferenceHelper
import nl.prinelia.notes.helpers.UriUtil

import timber.log.Timber

class BackupAndRestoreSettingsFragment : PreferenceFragmentCompat() {

    @Inject lateinit var db: NotesDb
    @Inject lateinit var prefs: PreferenceHelper

    private lateinit var createBackupPref: Preference
    private lateinit var reminderPref: Preference
    private lateinit var importFilePref: Preference
    /**
     * When set to true before the view is created, onViewCreated opens the create-backup dialog
     * once and then resets the flag, so a later view recreation does not open it again.
     */
    var requestCreateBackup = false

    companion object {
        /**
         * The two permission codes differ from the activity request code, so
         * onRequestPermissionsResult can tell which action to resume after the user answers.
         */
        private const val REQUEST_PERMISSION_WRITE_STORAGE = 14
        private const val REQUEST_PERMISSION_IMPORT_FILE = 15
        private const val REQUEST_CODE_IMPORT_FILE = 8
        private const val CONTENT_TYPE_JSON = "application/json"
    }

    /**
     * Pads 0 to 9 with a leading zero, so 7 becomes "07", while 12 stays "12" and a four-digit
     * year passes through unchanged.
     */
    private fun twoDigits(number: Int): String {
        return if (number < 10) "0${number}" else number.toString()
    }

    /**
     * With no stored backup time (0 or less), the summary from the preference XML is left as it
     * is; otherwise it shows the number of note changes since that time, or nothing when there are
     * none.
     */
    private fun updateBackupSummary() {
        val lastBackup = prefs.getLastBackupTime()
        if (lastBackup > 0) {
            val updatesSinceLastBackup = db.notes.countChangesSince(lastBackup)
            if (updatesSinceLastBackup > 0) {
                createBackupPref.summary = getString(R.string.note_changes_since_last_backup, updatesSinceLastBackup)
            } else {
                createBackupPref.summary = null
            }
        }
    }

    /**
     * Chooses the importer from the path suffix alone, and the match is case-sensitive, so
     * "notes.TXT" reaches the else branch and is only logged. Each supported type is reported to
     * analytics before parsing.
     */
    private fun importFile(filePath: String) {
        val importer: Importer
        when {
            filePath.endsWith(".txt") -> {
                importer = TxtImporter()
                AnalyticsManager.trackImportFile(Importer.ImportFileType.TXT_FILE)
            }
            filePath.endsWith(".xml") -> {
                importer = XmlImporter()
                AnalyticsManager.trackImportFile(Importer.ImportFileType.XML_FILE)
            }
            filePath.endsWith(".notesbackup") -> {
                importer = JsonImporter()
                AnalyticsManager.trackImportFile(Importer.ImportFileType.NOTESBACKUP_FILE)
            }
            else -> {
                Timber.e("Unsupported file format.")
                return
            }
        }

        val sourceFile = File(filePath)
        importer.parse(requireContext(), db, file = sourceFile)
    }

    /**
     * Offers the backup file through a share chooser, using the file name as the subject and the
     * JSON MIME type.
     */
    private fun sendBackupFile(fileName: String?, uri: Uri) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = CONTENT_TYPE_JSON
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, fileName)
        startActivity(Intent.createChooser(shareIntent, getString(R.string.send_backup_to)))
    }

    private fun updateReminderSummary(reminder: BackupReminder) {
        // While sync is enabled, the reminder reads "never" and is disabled, whatever reminder
        // value is passed in.
        if (prefs.isSyncEnabled()) {
            reminderPref.setSummary(R.string.never)
            reminderPref.isEnabled = false
        } else {
            when (reminder) {
                BackupReminder.Weekly -> reminderPref.setSummary(R.string.weekly)
                BackupReminder.BiWeekly -> reminderPref.setSummary(R.string.bi_weekly)
                BackupReminder.Monthly -> reminderPref.setSummary(R.string.monthly)
                BackupReminder.Never -> reminderPref.setSummary(R.string.never)
            }
        }
    }

    /**
     * The backup is created only when the positive button is pressed; cancelling the dialog does
     * nothing.
     */
    private fun showCreateBackupDialog() {
        MaterialDialog.Builder(requireActivity())
                .title(R.string.create_backup)
                .content(R.string.backup_disclaimer)
                .positiveText(R.string.create_backup_now)
                .onPositive { _, _ -> createBackup() }
                .cancelable(true)
                .show()
    }

    private fun createBackup() {
        // If needed, ask for the storage permission
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            requestPermissions(permissions, REQUEST_PERMISSION_WRITE_STORAGE)
            return
        }

        // If external storage is not mounted, the method returns without any message to the user.
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) return

        val exporter = JsonBackupCreator()
        // Backup contents are built in memory first, so a creation failure shows a dialog before
        // any directory or file is touched.
        val backupFileContents = try {
            exporter.create(db)
        } catch (e: BackupCreationFailedException) {
            Timber.e(e, "Failed to create backup.")
            DialogHelper.showOkDialog(requireContext(), getString(R.string.backup_failed))
            return
        }

        // Ensure the storage directory exists
        val backupDirName = getString(R.string.note_plural_safe)
        val storageDir = File(Environment.getExternalStorageDirectory(), backupDirName)
        // The result of mkdirs is not checked here; the isFile test below catches the case where a
        // plain file already holds the directory's name.
        storageDir.mkdirs()
        if (storageDir.isFile) {
            // A file exists where the directory should be.
            val information = String.format(
                    "Cannot create directory '%1\$s' because a file named '%2\$s' already exists.",
                    backupDirName, backupDirName)
            DialogHelper.showErrorDialog(requireContext(), information, "")
            return
        }

        // Create and write the backup file
        val forDate = DateHelper.currentDate()
        // Calendar.MONTH is zero-based, hence the +1. For the fifth day of the third month at
        // 09:04:07, the name ends in "-03-05 09.04.07.notesbackup". The suffix matches the
        // .notesbackup branch of importFile, so the same file can be imported again.
        val fileName = String.format("Notes backup %s-%s-%s %s.%s.%s%s",
                twoDigits(forDate.get(Calendar.YEAR)),
                twoDigits(forDate.get(Calendar.MONTH) + 1),
                twoDigits(forDate.get(Calendar.DAY_OF_MONTH)),
                twoDigits(forDate.get(Calendar.HOUR_OF_DAY)),
                twoDigits(forDate.get(Calendar.MINUTE)),
                twoDigits(forDate.get(Calendar.SECOND)),
                ".notesbackup"
        )
        val exportFile = File(storageDir, fileName)
        try {
            // use closes the writer even when writing throws; the IOException is handled by the
            // catch below.
            FileWriter(exportFile).use { writer ->
                writer.append(backupFileContents)
                writer.flush()
            }

            // Show result
            val resultInformation = getString(R.string.backup_saved_to, getString(R.string.note_plural_safe), exporter.countExportedNotes())
            // The neutral button shares the file that was just written, through a URI that UriUtil
            // builds for it.
            MaterialDialog.Builder(requireContext())
                    .title(R.string.backup_created)
                    .content(resultInformation)
                    .positiveText(android.R.string.ok)
                    .neutralText(R.string.send_backup)
                    .onNeutral { dialog, _ ->
                        sendBackupFile(fileName, UriUtil.uriFromFile(requireContext(), exportFile))
                        dialog.dismiss()
                    }
                    .show()

            // Update stored backup time
            val currentTimestamp = DateHelper.unixTimestamp()
            // The backup time is stored only after the file has been written, and
            // updateBackupSummary then counts changes from this new timestamp.
            prefs.storeLastBackup(currentTimestamp)
            AnalyticsManager.trackCreateBackup()
            updateBackupSummary()

        } catch (e: IOException) {
            Timber.e(e, "Failed to store the backup file.")
            DialogHelper.showOkDialog(requireContext(), getString(R.string.backup_failed))
        }
    }

    /**
     * Like createBackup, this stops after requesting the permission; onRequestPermissionsResult
     * calls it again once the permission is granted.
     */
    private fun startImportFilePicker() {
        // If needed, ask for the storage permission
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            requestPermissions(permissions, REQUEST_PERMISSION_IMPORT_FILE)
            return
        }

        // Open file picker
        val fileChooserIntent = Intent(requireContext(), FileImportActivity::class.java)
        startActivityForResult(fileChooserIntent, REQUEST_CODE_IMPORT_FILE)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireActivity().setTitle(R.string.prefcat_backup)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the import request is handled. A missing intent or a
        // missing "path" extra is ignored without a message.
        if (requestCode == REQUEST_CODE_IMPORT_FILE && resultCode == Activity.RESULT_OK) {
            data?.let {
                it.extras?.getString("path")?.let { filePath ->
                    importFile(filePath)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before any use of db or prefs; onCreate runs before onViewCreated,
        // which reads both.
        Dagger.getComponent().inject(this)
    }

    override fun onCreatePreferences(bundle: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_backup_and_restore, rootKey)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION_WRITE_STORAGE) {
            // An empty grantResults array, as happens when the request is interrupted, is treated
            // the same as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                createBackup()
            } else {
                Timber.w("Permission to write storage denied.")
                DialogHelper.showToast(requireContext(), R.string.permission_storage_denied)
            }
        } else if (requestCode == REQUEST_PERMISSION_IMPORT_FILE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startImportFilePicker()
            } else {
                Timber.w("Permission to read storage denied.")
                DialogHelper.showToast(requireContext(), R.string.permission_storage_denied)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These keys must match the ones in preferences_backup_and_restore, because the lateinit
        // fields are used directly afterwards.
        createBackupPref = findPreference("createBackupPref")
        reminderPref = findPreference("backupReminderPref")
        importFilePref = findPreference("importFilePref")

        createBackupPref.setOnPreferenceClickListener {
            showCreateBackupDialog()
            true
        }

        // The new value is expected to be a numeric string; a value that is not numeric makes
        // toInt throw. Returning true lets the preference store the new value.
        reminderPref.setOnPreferenceChangeListener { _, newValue ->
            val reminderValue = (newValue as String).toInt()
            val reminder = BackupReminder.fromType(reminderValue)
            updateReminderSummary(reminder)
            true
        }

        importFilePref.setOnPreferenceClickListener {
            startImportFilePicker()
            true
        }

        // Sets the initial summaries from stored state, since the change listener above fires only
        // on later edits.
        updateBackupSummary()
        updateReminderSummary(prefs.getBackupReminder())

        // Done last, after the preferences are bound, because the dialog's positive action leads
        // to createBackup, which updates createBackupPref.
        if (requestCreateBackup) {
            showCreateBackupDialog()
            requestCreateBackup = false
        }
    }
}
