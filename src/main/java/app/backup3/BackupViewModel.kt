/*
 * Lists backups found on the device or in a linked cloud account and imports a chosen one,
 * reporting progress through uiState. refreshBackups picks the source by whether an account is
 * signed in, builds rows of headers, messages and backups, and posts either those rows or an empty
 * state. importBackup clears the state and runs the import that matches the backup's kind. It
 * turns any non-cancellation exception into a failed Result, shows a toast for failures, and
 * refreshes the list on both outcomes.
 */
package app.backup3

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.AccountSource
import app.backup.BackupImporter
import app.backup3.BackupManager
import preferences.BackupSettings
import app.backup.BackupUriCopier
import app.backup.BackupSortComparator
import app.ui2.ContentEmpty
import app.ui2.ContentResource
import app.ui2.ContentState
import app.ui2.EmptyResource
import event.LiveEvent as LiveFlag
import app.notes.util.AppUtils
import app.views.EmptyState
import nl.prinelia.notes.R
import app.ui.common.UiUtils
import app.list.MessageItem
import app.list.HeaderItem
import app.storage2.Dispatchers as AppDispatchers
import scope.ApplicationScope as AppScope
import logging.Log2
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.prinelia.notes.backup.MalformedBackupException
import nl.prinelia.notes.cloudservice.exceptions.CloudServiceAccountUnlinkedException
import nl.prinelia.notes.util.io.ConnectionException
import nl.prinelia.notes.util.io.RequestException
import notes.model.BackupItem
import notes.model.CloudFile
import notes.model.CloudFileEntry
import notes.model.LocalFile
import notes.model.NotesSnapshot
import notes.model.UnknownBackup

/**
 * A view model for listing and importing backups.
 */
class BackupViewModel(
  private val cloudService: BackupManager,
  private val cloudAccount: AccountSource,
  private val application: Application,
  private val backupImporter: BackupImporter,
  private val cloudDownloader: BackupUriCopier,
  private val settings: BackupSettings,
) : ViewModel() {
  /**
   * Holds ContentEmpty while loading or importing, then a ContentResource with rows or an
   * EmptyResource; importBackup writes it with value and refreshBackups writes it with postValue.
   */
  val uiState = MutableLiveData<ContentState>()

  /**
   * Triggered after a backup has been imported successfully.
   */
  val events = LiveFlag()

  /**
   * Shown when there are no backups.
   */
  private val emptyIcon = EmptyState()

  /**
   * Import the given [backupItem] into the [targetSnapshot].
   *
   * @param backupItem Backup to import.
   * @param targetSnapshot Snapshot of the database to import into.
   */
  fun importBackup(backupItem: BackupItem, targetSnapshot: NotesSnapshot?) {
    Log2.info("Going to import backup")
    // Uses setValue, so importBackup must be called on the main thread; refreshBackups later
    // replaces this state.
    uiState.value = ContentEmpty

    // On the main thread, where the toasts below can be shown; the copy and the import move to IO
    // themselves.
    AppScope.launch(AppDispatchers.main) {
      // Each branch throws on failure, through getOrThrow or error, so every failure ends in the
      // catch below as a failed Result.
      val result = try {
        val createdOrUpdatedNotes = when (backupItem) {
          is UnknownBackup -> {
            cloudDownloader.copyUri(backupItem).getOrThrow()
          }
          is CloudFileEntry -> {
            backupImporter.importBackup(backupItem.localFile, targetSnapshot).getOrThrow()
          }
          is LocalFile -> {
            backupImporter.importBackup(backupItem, targetSnapshot).getOrThrow()
          }
          is CloudFile -> {
            // This throws IllegalStateException, which the generic catch turns into a failure and
            // so into the errorImport toast.
            error("Cannot directly import cloud backup, needs to be downloaded first")
          }
        }
        Result.success(createdOrUpdatedNotes)
      } catch (e: CancellationException) {
        // Rethrown so that cancelling the coroutine stops it instead of being reported as an
        // import error.
        throw e
      } catch (e: Exception) {
        Result.failure(e)
      }

      if (result.isSuccess) {
        settings.sharedPreferences.edit().putBoolean("acceptedTerms", true).apply()
        refreshBackups() // Reload the list.
        AppUtils.clearItems(events)
      }

      // A null exception means success. Only MalformedBackupException and ConnectionException get
      // their own messages, and anything else falls to errorImport; each branch stores its message
      // in UiUtils.feedbackSubjectPrefix before showing the toast.
      when (val exception = result.exceptionOrNull()) {
        is MalformedBackupException -> {
          UiUtils.feedbackSubjectPrefix = application.getString(R.string.importConfirmError)
          Log2.info("Going to show toast ${UiUtils.feedbackSubjectPrefix}")
          Toast.makeText(application, R.string.importConfirmError, Toast.LENGTH_SHORT).show()
        }
        is ConnectionException -> {
          Log2.error(exception, "Cannot download backup")
          UiUtils.feedbackSubjectPrefix = application.getString(R.string.genericConnectionError)
          Log2.info("Going to show toast ${UiUtils.feedbackSubjectPrefix}")
          Toast.makeText(application, R.string.genericConnectionError, Toast.LENGTH_SHORT).show()
        }
        null -> {} // Success
        else -> {
          Log2.error(exception, "Unexpected exception during import")
          UiUtils.feedbackSubjectPrefix = application.getString(R.string.errorImport)
          Log2.info("Going to show toast ${UiUtils.feedbackSubjectPrefix}")
          Toast.makeText(application, R.string.errorImport, Toast.LENGTH_SHORT).show()
        }
      }

      // Reload the list after a failed import as well.
      if (result.isFailure) {
        // Together with the success branch above, each import ends with exactly one refresh.
        refreshBackups()
      }
    }
  }

  fun refreshBackups() {
    // postValue, unlike setValue, may be called from any thread.
    uiState.postValue(ContentEmpty)

    viewModelScope.launch(AppDispatchers.IO) {
      // Without a signed-in account only device backups are listed; with one, listAllBackups
      // supplies the rows.
      val items = if (cloudAccount.currentAccount() == null) {
        loadBackupItems()
      } else {
        loadCloudBackupItems()
      }

      // The error rows from loadCloudBackupItems keep the list non-empty, so a failed cloud
      // listing shows its message rather than the empty state.
      if (items.isNotEmpty()) {
        uiState.postValue(ContentResource(items))
      } else {
        uiState.postValue(EmptyResource(emptyIcon))
      }
    }
  }

  /**
   * List backups already on the device.
   */
  private suspend fun loadBackupItems(): ArrayList<Any> {
    val items = ArrayList<Any>()

    // The listing runs on the Default dispatcher; the sort runs afterwards in the caller's IO
    // context.
    val backupItems = withContext(AppDispatchers.Default) { cloudService.listLocalBackups() }
      .sortedWith(BackupSortComparator(0))

    if (backupItems.isNotEmpty()) {
      // The header is added only when there is at least one backup, so no backups gives an empty
      // list and therefore the empty state.
      items += HeaderItem(R.string.storage)
      items.addAll(backupItems)
    }

    return items
  }

  /**
   * List backups in the linked cloud storage.
   */
  private suspend fun loadCloudBackupItems(): ArrayList<Any> {
    val items = ArrayList<Any>()

    try {
      // On success the sorted backups are added without a header; exception types other than the
      // two caught below propagate out of this function.
      val backupItems = cloudService.listAllBackups()
      items.addAll(backupItems.sortedWith(BackupSortComparator(0)))
    } catch (e: CloudServiceAccountUnlinkedException) {
      // An unlinked account gets a header and a message asking to connect, with links enabled in
      // the message.
      items += HeaderItem(R.string.backupExisting)
      items += MessageItem(text = application.getString(R.string.backupConnect), linksEnabled = true)
    } catch (e: RequestException) {
      Log2.error(e, "Failed to load cloud backups")
      items += HeaderItem(R.string.backupExisting)
      items += MessageItem(text = application.getString(R.string.genericConnectionError), linksEnabled = true)
    }

    return items
  }
}
