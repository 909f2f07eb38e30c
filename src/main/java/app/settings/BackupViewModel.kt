/*
 * Backs the backup settings section by turning the backup settings, the cloud link and the stored
 * Android-backup quota figures into state flows the UI reads, and by passing picker and other
 * requests to the UI through shared flows. refresh() rebuilds every displayed value. It runs from
 * init, on each onResume when this object is registered as a lifecycle observer, after a document
 * pick, and after auto-backup is turned off. createBackup and importBackup only build intents and
 * emit them from viewModelScope, so starting the activity is left to whatever collects them.
 */
package app.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.format.Formatter
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.WorkManager
import preferences.BackupFrequency
import preferences.BackupSettings
import app.backup3.PreferenceStore
import app.util.getTimestamp
import nl.prinelia.notes.R
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import nl.prinelia.notes.helpers.DateHelper
import nl.prinelia.notes.backup.picker.FileImportActivity

class BackupViewModel(
    private val context: Context,
    val prefs: PreferenceStore,
    @JvmField val backupPrefs: BackupSettings,
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * The shared flows here have no replay and no buffer. An emit while nothing collects is
     * dropped, and while a collector is present the emit suspends until that collector takes the
     * value.
     */
    val errorEvents = MutableSharedFlow<Unit>()
    val snackbarEvents = MutableSharedFlow<Unit>()
    val navigationEvents = MutableSharedFlow<Unit>()
    val refreshEvents = MutableSharedFlow<Unit>()
    val createBackupRequests = MutableSharedFlow<Unit>()
    val cloudSetupRequests = MutableSharedFlow<Unit>()
    val importRequests = MutableSharedFlow<Intent>()
    val exportRequests = MutableSharedFlow<Intent>()
    val folderRequests = MutableSharedFlow<Uri?>()
    val stateEvents = MutableSharedFlow<Unit>()
    val progressEvents = MutableSharedFlow<Unit>()
    /** Asked to unlink the cloud backups while none is linked. */
    val unlinkEvents = MutableSharedFlow<Unit>()
    /** Asked for the list of the backups on this device. */
    val openBackupsEvent = MutableSharedFlow<Unit>()

    /**
     * refresh() overwrites all of these (quotaText through updateQuotaText), so a value set from
     * outside lasts only until the next refresh.
     */
    val lastBackupText = MutableStateFlow("")
    val providerName = MutableStateFlow<String?>(null)
    val frequencyLabel = MutableStateFlow("")
    val backupEnabled = MutableStateFlow(false)

    // Android quota
    val androidBackupEnabled = MutableStateFlow(false)
    val quotaText = MutableStateFlow("")

    // Frequency picker
    private val neverOption: Pair<BackupFrequency, Int>
    /**
     * Pairs each frequency with the string resource for its label. This list is exposed as
     * backupFrequencyOptions, with Never first.
     */
    private val frequencyOptions: List<Pair<BackupFrequency, Int>>
    /**
     * Starts as the Never option, and refresh() replaces it with the option that matches the
     * stored frequency.
     */
    val selectedFrequency: MutableStateFlow<Pair<BackupFrequency, Int>>
    val backupFrequencyOptions: List<Pair<BackupFrequency, Int>>
        get() = frequencyOptions

    /**
     * The options must be assigned before refresh() runs, because refresh() searches
     * frequencyOptions and falls back to neverOption.
     */
    init {
        neverOption = Pair(BackupFrequency.Never, R.string.setting_frequency_never)
        frequencyOptions = listOf(
            neverOption,
            Pair(BackupFrequency.BiWeekly, R.string.setting_frequency_biweekly),
            Pair(BackupFrequency.Weekly, R.string.setting_frequency_weekly),
            Pair(BackupFrequency.Monthly, R.string.setting_frequency_monthly)
        )

        selectedFrequency = MutableStateFlow(neverOption)

        refresh()
    }

    override fun onResume(owner: LifecycleOwner) {
        refresh()
    }

    /** Asks for the file the new backup is written to; the chosen location opens CreateBackupActivity. */
    fun createBackup() {
        // ACTION_CREATE_DOCUMENT lets the user choose where a new zip file is created. EXTRA_TITLE
        // only suggests the file name.
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("application/zip")
            .putExtra(Intent.EXTRA_TITLE, "Notes.notesbackup.zip")
        // emit may suspend, so it runs in viewModelScope, which is cancelled when the view model
        // is cleared.
        viewModelScope.launch { exportRequests.emit(intent) }
    }

    /**
     * Asks for a file to import: the file browser lists backups and .txt and .xml files and returns
     * the picked one's path.
     */
    fun importBackup() {
        // An explicit intent for FileImportActivity, emitted for the UI to start.
        val intent = Intent(context, FileImportActivity::class.java)
        viewModelScope.launch { importRequests.emit(intent) }
    }

    /** The document picker returned; the section shows the stored state again. */
    fun onDocumentPicked(uri: Uri?) {
        // The uri is not used here. The call only reads the stored settings again.
        refresh()
    }

    fun disableAutoBackup() {
        // Cancels both unique works by name, then stores Never so that the refresh shows the Never
        // label and option.
        WorkManager.getInstance(context).apply {
            cancelUniqueWork("backup")
            cancelUniqueWork("cleanUpOldBackups")
        }
        backupPrefs.setBackupFrequency(BackupFrequency.Never)
        refresh()
    }

    fun updateQuotaText() {
        val enabled = prefs.isEnabled()
        androidBackupEnabled.value = enabled

        // Both figures are read from the raw preferences. Used falls back to 0 and available to
        // 25000000 bytes when nothing is stored.
        val quotaUsed = prefs.prefs.getLong("androidBackupQuotaUsed", 0L)
        val quotaAvailable =
            prefs.prefs.getLong("androidBackupQuotaAvailable", 25000000L)

        val quotaUsedStr = Formatter.formatFileSize(context, quotaUsed)
        val quotaAvailableStr = Formatter.formatFileSize(context, quotaAvailable)

        // The first matching branch wins. With backup on, used 30000000 of 25000000 gives the
        // exceeded message, and used 1000 of 25000000 gives the usage line. Used 0, or backup off,
        // gives the plain limit.
        quotaText.value = when {
            prefs.isEnabled() && quotaUsed > quotaAvailable -> {
                "❌ Quota exceeded! Max. $quotaAvailableStr supported, current back-up: $quotaUsedStr. Data not backed up!"
            }

            // Needs both figures above zero. The last-backup part is added only when
            // androidBackupTime holds a timestamp.
            prefs.isEnabled() && quotaUsed > 0L && quotaAvailable > 0L -> {
                buildString {
                    append("Quota used: $quotaUsedStr out of $quotaAvailableStr.")
                    val timestampInstant = prefs.prefs.getTimestamp("androidBackupTime")
                    timestampInstant?.let {
                        append(
                            " Last backup: ${
                                DateHelper.getReadableDate(context, it.epochSeconds)
                            }"
                        )
                    }
                }
            }

            else -> "Supports up to $quotaAvailableStr."
        }
    }

    fun refresh() {
        // A lastBackup of 0 or less (0 is the default when nothing is stored) puts the Never label
        // into the setting_lastbackup_dynamic text.
        val lastBackup = backupPrefs.sharedPreferences.getLong("lastBackup", 0L)
        val lastBackupDate =
            if (lastBackup > 0) DateHelper.getReadableRelativeDateTime(context, lastBackup)
            else context.getString(R.string.setting_frequency_never)
        lastBackupText.value = context.getString(
            R.string.setting_lastbackup_dynamic,
            lastBackupDate
        )

        // Any unknown service id, or no id at all, gives a null provider name.
        providerName.value = when (backupPrefs.getLinkedCloudServiceId()) {
            "Drive" -> "Google Drive"
            "Dropbox" -> "Dropbox"
            "WebDAV" -> "WebDAV"
            else -> null
        }

        val frequency = backupPrefs.getBackupFrequency()
        // Falls back to neverOption when the stored frequency is not one of the listed options.
        selectedFrequency.value =
            frequencyOptions.firstOrNull { it.first == backupPrefs.getBackupFrequency() }
                ?: neverOption

        // This when has no else branch, so it must cover every BackupFrequency value, and a new
        // value needs its own branch here.
        frequencyLabel.value = when (frequency) {
            BackupFrequency.Never -> context.getString(R.string.setting_frequency_never)
            BackupFrequency.BiWeekly -> context.getString(R.string.setting_frequency_biweekly)
            BackupFrequency.Weekly -> context.getString(R.string.setting_frequency_weekly)
            BackupFrequency.Monthly -> context.getString(R.string.setting_frequency_monthly)
        }

        // Counts as enabled for any stored service id, including ids that the name mapping above
        // turns into null.
        backupEnabled.value = backupPrefs.getLinkedCloudServiceId() != null

        updateQuotaText()
    }

}
