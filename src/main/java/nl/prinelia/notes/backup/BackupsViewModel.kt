/*
 * Builds the list shown on the backups screen from header items, backup entries and message items,
 * and publishes it through statusLiveData. refresh sets Loading, then loads local backups and then
 * cloud backups one after the other on the main dispatcher, and posts the joined list as HasData.
 * Cloud errors become a message under the cloud header, so the cloud section still appears when
 * that load fails. importBackup also sets Loading, then hands the work to BackupImporter, passing
 * this view model as the importer and forwarding the caller's callback.
 */
package nl.prinelia.notes.backup

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import backupdata.BackupsRepository
import backupio.BackupExporter
import backupio.BackupImporter
import backupmodel.BackupInfo
import backupmodel.BackupSource
import callbacks.ImportResultCallback
import cloudservices.CloudServicesRepository
import listitems.HeaderItem
import listitems.MessageItem
import preferences.UserPreferences
import status.UiStatus
import nl.prinelia.notes.R
import nl.prinelia.notes.cloudservice.exceptions.CloudServiceAccountUnlinkedException
import nl.prinelia.notes.util.io.RequestException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

class BackupsViewModel(
    private val backupsRepository: BackupsRepository,
    private val cloudServicesRepository: CloudServicesRepository,
    private val application: Application,
    private val backupImporter: BackupImporter,
    private val backupExporter: BackupExporter,
    private val userPrefs: UserPreferences
) : ViewModel() {

    /**
     * Assigned through value, so the methods that write it must run on the main thread. Each call
     * moves it to Loading first, and refresh later moves it to HasData.
     */
    val statusLiveData = MutableLiveData<UiStatus>()

    private suspend fun loadLocalBackups(): List<Any> {
        val items = ArrayList<Any>()
        // The newest backup comes first. For example, dates of 3, 9 and 5 are listed as 9, 5, 3.
        val local = backupsRepository.localBackups()
            .sortedByDescending { it.date }
        // With no local backups this section adds nothing, not even a header. If the cloud list is
        // also empty, HasData receives an empty list.
        if (local.isNotEmpty()) {
            items += HeaderItem(R.string.local_backups)
            items += local
        }
        return items
    }

    /**
     * Cloud failures are not rethrown. An unlinked account or a failed request becomes a header
     * plus a message. A successful load returns the backups newest first, under a header when
     * there is at least one.
     */
    private suspend fun loadCloudBackups(): List<Any> {
        val items = ArrayList<Any>()
        try {
            val cloud = backupsRepository.cloudBackups()
                .sortedByDescending { it.date }
            if (cloud.isNotEmpty()) {
                items += HeaderItem(R.string.cloud_backups)
                items += cloud
            }
        } catch (ex: CloudServiceAccountUnlinkedException) {
            items += HeaderItem(R.string.cloud_backups)
            items += MessageItem(
                text = application.getString(R.string.cloud_account_unlinked),
                linksEnabled = true
            )
        } catch (ex: RequestException) {
            Timber.e(ex, "Failed to load cloud backups")
            items += HeaderItem(R.string.cloud_backups)
            items += MessageItem(
                text = application.getString(R.string.please_check_connection),
                linksEnabled = true
            )
        }
        return items
    }

    /**
     * Import the backup.
     */
    fun importBackup(
        item: BackupInfo,
        source: BackupSource,
        callback: ImportResultCallback
    ) {
        Timber.i("Going to import backup")
        statusLiveData.value = UiStatus.Loading

        // Launched outside viewModelScope, so clearing the view model does not cancel an import
        // that is already running.
        GlobalScope.launch(Dispatchers.Main) {
            backupImporter.import(
                item = item,
                importer = this@BackupsViewModel,
                source = source,
                callback = callback
            )
        }
    }

    fun refresh() {
        statusLiveData.value = UiStatus.Loading
        viewModelScope.launch(Dispatchers.Main) {
            // The local section always comes before the cloud section, and the cloud request
            // starts only after the local load has returned.
            val items = loadLocalBackups() + loadCloudBackups()
            statusLiveData.value = UiStatus.HasData(items)
        }
    }

}
