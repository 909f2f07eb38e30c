/*
 * Wipes one cloud account. It picks the service for the account type, marks it pending and
 * refreshes, then deletes its root contents with the current deleter. It then clears the pending
 * mark, refreshes again, and sets either wipeDone or wipeFailed.
 */
package feature.cloudaccounts.ui

import kotlinx.coroutines.flow.update
import logging.Log2

/**
 * Run the actual wipe operation. Failures come back as a Result and are signalled via viewModel fields.
 */
internal suspend fun wipeAccount(accountType: AccountType, viewModel: CloudViewModel) {
    Log2.tree.info("Going to wipe cloud account $accountType")
    val service = when (accountType) {
        AccountType.Dropbox -> viewModel.accountSource.dropbox()
        AccountType.Drive -> viewModel.accountSource.googleDrive()
        AccountType.WebDAV -> viewModel.accountSource.webDav()
    }
    // Pending is set before the refresh so the refreshed list already shows this account as being
    // wiped.
    viewModel.pendingServiceName = service.serviceName
    viewModel.refresh()
    // The deleter is read from deleterState at call time, so each wipe uses whatever deleter the
    // state holds then.
    val deleter = viewModel.deleterState.value
    deleter.deleteContents(service)
        .onSuccess {
            Log2.tree.info("Wiped cloud account")
            viewModel.pendingServiceName = null
            viewModel.refresh()
            viewModel.wipeDone.update { true }
        }
        .onFailure { e ->
            Log2.tree.errorWithCause(e, "Failed to wipe cloud account")
            // Both outcomes clear pending before refreshing, so the item stops showing pending
            // whether the wipe worked or failed.
            viewModel.pendingServiceName = null
            viewModel.refresh()
            viewModel.wipeFailed.update { true }
        }
}
