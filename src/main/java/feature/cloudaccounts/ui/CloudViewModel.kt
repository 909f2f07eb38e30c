package feature.cloudaccounts.ui

import app.callbacks2.FunctionReferenceAdapter
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.AccountSource
import app.analytics.Analytics
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import preferences.BackupSettings

/**
 * State of the cloud accounts screen: the linked accounts and the one-time messages it shows.
 */
class CloudViewModel(
    val analytics: Analytics,
    val accountSource: AccountSource,
    val settings: BackupSettings,
    val syncSetup: Lazy<Any?>,
) : ViewModel() {

    /** An error to show once; the screen sets it back to null after showing it. */
    val errorMessage = MutableStateFlow<String?>(null)

    /** True once an account was linked, so the screen confirms it and reloads the list. */
    val showSyncRestartedMsg = accountSource.linkedAccounts.map { true }

    /** The linked accounts, in the order collectCloudItems puts them. */
    val itemsState = MutableStateFlow<List<Any?>>(emptyList())

    /** The service being wiped, so its row shows the wipe in progress. */
    var pendingServiceName: String? = null

    internal val deleterState = MutableStateFlow(CloudFolderDeleter())

    val wipeDone = MutableStateFlow(false)

    val wipeFailed = MutableStateFlow(false)

    /** True once a wipe finished, so the screen confirms it and reloads the list. */
    val showAccountWipedHint = wipeDone

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch { collectCloudItems(this@CloudViewModel) }
    }

    fun onWipe(accountType: AccountType): Job =
        viewModelScope.launch { wipeAccount(accountType, this@CloudViewModel) }

    fun onDisconnect(accountType: AccountType) {
        FunctionReferenceAdapter(1, this, CloudViewModel::class.java, "onDisconnect", "onDisconnect(Lfeature/cloudaccounts/ui/AccountType;)V", 0, 20)(accountType)
        refresh()
    }
}
