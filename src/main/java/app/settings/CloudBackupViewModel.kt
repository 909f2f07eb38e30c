/*
 * Holds the cloud sync settings screen's state as one-shot event flows and state flows that
 * refreshState fills from BackupSettings, QueryUtil's encryption flag and string resources.
 * refreshState runs at construction, on each onResume, and after clearSyncKey and logOut, so every
 * stored change is followed by a reload. The shared flows have no replay or buffer, so an event
 * emitted while nothing collects is dropped, and emit suspends while collectors take it.
 */
package app.settings

import android.content.Context
import android.content.Intent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import app.keystore.QueryUtil
import app.storage.CacheClearer
import app.keystore.KeyRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import preferences.BackupSettings
import nl.prinelia.notes.sync.DownloadPictures
import nl.prinelia.notes.sync.AutoSync

class CloudBackupViewModel(
    app: Context,
    settings: CacheClearer,
    cloudClient: KeyRepository,
    syncSettings: BackupSettings,
) : ViewModel(), DefaultLifecycleObserver {
    val autoSyncEvents = MutableSharedFlow<Unit>()
    val backupEvents = MutableSharedFlow<Unit>()
    val stateEvents = MutableSharedFlow<Unit>()
    val progressEvents = MutableSharedFlow<Unit>()
    val themeEvents = MutableSharedFlow<Unit>()
    val quotaEvents = MutableSharedFlow<Unit>()
    val keySelectionRequests = MutableSharedFlow<Intent>()
    val signInRequests = MutableSharedFlow<Intent>()
    val messages = MutableSharedFlow<Int>()
    /** Asked for the sync status screen (its conflicts and the logbook). */
    val cloudAccounts = MutableSharedFlow<Unit>()
    /**
     * This flag and the ones below are written only by refreshState.
     */
    val androidBackupFlag = MutableStateFlow(false)
    val providerLabel = MutableStateFlow<String?>(null)
    val wifiOnlyFlag = MutableStateFlow(false)
    val dropboxFlag = MutableStateFlow(false)
    val accountLabel = MutableStateFlow<String?>(null)
    val connectLabel = MutableStateFlow<String?>(null)
    /**
     * Each option pairs a sync enum value with an integer id; refreshState matches options on the
     * first element only.
     */
    val defaultWhenOption = Pair(AutoSync.Always, 2131886118)
    val whenOptions = listOf(
        defaultWhenOption,
        Pair(AutoSync.OnlyOnWifi, 2131886637),
        Pair(AutoSync.Never, 2131886555)
    )
    val selectedWhenOption = MutableStateFlow(defaultWhenOption)
    val defaultAutoOption = Pair(DownloadPictures.Always, 2131886118)
    val autoOptions = listOf(
        defaultAutoOption,
        Pair(DownloadPictures.OnlyOnWifi, 2131886637)
    )
    val selectedAutoOption = MutableStateFlow(defaultAutoOption)
    val appContext: Context = app
    val settings: CacheClearer = settings
    val cloudClient: KeyRepository = cloudClient
    val syncSettings: BackupSettings = syncSettings

    /**
     * Runs before any collector attaches, so the state flows hold stored values from the start.
     */
    init {
        refreshState()
    }

    /**
     * Picks up settings that changed while the screen was paused.
     */
    override fun onResume(owner: LifecycleOwner) {
        refreshState()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onPause(owner: LifecycleOwner) {}
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {}
    override fun onDestroy(owner: LifecycleOwner) {}

    /**
     * Builds a SaveEncryptionKeyIdContinuation from this view model and the key id and invokes it
     * at once.
     */
    fun saveEncryptionKeyId(keyId: String) = SaveEncryptionKeyIdContinuation(this, keyId)()

    /** Forgets the sync's encryption key and shows the stored state again (ClearSyncKeyAction's body). */
    fun clearSyncKey() {
        // commit writes synchronously, so the write finishes before refreshState runs.
        cloudClient.logger.sharedPreferences.edit().putString("syncEncryptionKeyId", null).commit()
        refreshState()
    }

    /** Ends the sync: the account and the sync state are forgotten. */
    fun logOut() {
        syncSettings.clearSyncState()
        refreshState()
    }

    // Reloads all UI state from the stored sync settings
    fun refreshState() {
        androidBackupFlag.value = syncSettings.isSyncEnabled()
        // Each known provider name is formatted into the same string resource, e.g. "Dropbox"
        // gives getString(2131886686, "Dropbox"); null leaves the label null, and any other name
        // throws IllegalStateException.
        providerLabel.value = when (syncSettings.getSyncer()) {
            "Drive" -> appContext.getString(2131886686, "Google Drive")
            "Dropbox" -> appContext.getString(2131886686, "Dropbox")
            "WebDAV" -> appContext.getString(2131886686, "WebDAV")
            null -> null
            else -> throw IllegalStateException("Unsupported syncProvider".toString())
        }
        wifiOnlyFlag.value = (syncSettings.accountName() != null)
        // Order matters: with encryption unavailable, that message wins even if an account name
        // exists; otherwise the account name is formatted in, or the label is null.
        accountLabel.value = when {
            !QueryUtil.isEncryptionAvailable -> appContext.getString(2131886316)
            syncSettings.accountName() != null -> appContext.getString(
                2131886815,
                syncSettings.accountName()
            )

            else -> null
        }
        // True only when sync is enabled and encryption is available.
        dropboxFlag.value = (syncSettings.isSyncEnabled() && QueryUtil.isEncryptionAvailable)
        // A stored value missing from the list falls back to the default option; autoOptions has
        // only Always and OnlyOnWifi, so any other downloadOption value shows as
        // defaultAutoOption.
        selectedWhenOption.value =
            whenOptions.firstOrNull { it.first == syncSettings.syncFrequency() }
                ?: defaultWhenOption
        selectedAutoOption.value =
            autoOptions.firstOrNull { it.first == syncSettings.downloadOption() }
                ?: defaultAutoOption
        // Only the "Dropbox" syncer picks the first id; every other syncer, null included, gets
        // the second.
        connectLabel.value = appContext.getString(
            if (syncSettings.getSyncer() == "Dropbox") {
                2131886614
            } else {
                2131886613
            },
        )
    }
}
