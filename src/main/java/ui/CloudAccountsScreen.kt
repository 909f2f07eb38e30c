/*
 * Draws the cloud accounts list from the view model's item flow, keeping only CloudAccountViewData
 * entries. The account whose wipe is awaiting confirmation is held in composition state; while it
 * is non-null the confirmation dialog is shown, and clearing it closes the dialog. A non-null
 * title both replaces the app bar text and makes the account rows selectable. For each service
 * type with no linked account, a connect button starts linking with its own request code, and the
 * activity then handles the result.
 */
package ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.cloud.CloudServiceBase
import feature.cloudaccounts.ui.AccountType
import feature.cloudaccounts.ui.CloudAccountViewData
import feature.cloudaccounts.ui.WipeDialogButtons
import nl.prinelia.notes.feature.cloudaccounts.CloudAccountsActivity
import nl.prinelia.notes.notes.main.NotesTheme

/**
 * The cloud accounts screen: the linked accounts with a wipe and a disconnect button each, then a
 * connect button for every service not linked yet. Linking starts from the activity, whose results
 * reload the list; a wipe asks first (WipeDialogButtons) and runs in the view model.
 */
@Composable
fun CloudAccountsScreen(activity: CloudAccountsActivity, title: String?) {
    // Wipe, disconnect, the account source and the item list all come from this one view model.
    val viewModel = activity.getDialogHandler()
    // collectAsState redraws the screen whenever the list changes, so wipe progress and reloaded
    // accounts appear without any extra call.
    val items by viewModel.itemsState.collectAsState()
    val accounts = items.filterIsInstance<CloudAccountViewData>()
    val source = viewModel.accountSource
    // Kept across recompositions with remember only, so a configuration change drops a pending
    // wipe question.
    var wipeAsked by remember { mutableStateOf<CloudAccountViewData?>(null) }
    NotesTheme {
    // Each button and the dismiss action clear the pending account before anything else, so the
    // dialog closes before onWipe runs.
    wipeAsked?.let { account ->
        AlertDialog(
            onDismissRequest = { wipeAsked = null },
            text = { Text("Delete everything in ${account.serviceName} (${account.userName})?") },
            confirmButton = {
                TextButton(onClick = { wipeAsked = null; viewModel.onWipe(account.type) }, content = WipeDialogButtons.ConfirmWipe)
            },
            dismissButton = { TextButton(onClick = { wipeAsked = null }, content = WipeDialogButtons.CancelWipe) }
        )
    }
    // The app bar's back arrow only finishes the activity and sends no result.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title ?: "Cloud accounts") },
                navigationIcon = {
                    IconButton(onClick = { activity.finish() }) {
                        // With no content description, the back arrow has no spoken label.
                        Icon(Icons.Filled.ArrowBack, contentDescription = null)
                    }
                }
            )
        }
    ) { padding ->
        Column(
            Modifier
                .padding(padding)
                .padding(vertical = 16.dp)
                .verticalScroll(rememberScrollState())
        ) {
            // Rows appear in the order the view model's list gives them.
            for (account in accounts) {
                // In backup or sync setup (a title is set) tapping an account chooses it.
                Row(
                    Modifier.fillMaxWidth().clickable(enabled = title != null) { activity.onSelect(account.type) }
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(Modifier.weight(1f)) {
                        Text(account.serviceName, style = MaterialTheme.typography.subtitle1)
                        Text(account.userName, style = MaterialTheme.typography.body2)
                        // An account can carry both captions, one, or neither.
                        if (account.usedForSync) Text("Used for sync", style = MaterialTheme.typography.caption)
                        if (account.usedForBackups) Text("Used for backups", style = MaterialTheme.typography.caption)
                    }
                    // Wipe and disconnect are both disabled while a wipe of this account is
                    // running.
                    TextButton(
                        onClick = { wipeAsked = account },
                        enabled = !account.isWiping
                    ) { Text("Wipe") }
                    // Unlike wipe, disconnect runs at once, with no confirmation.
                    TextButton(
                        onClick = { viewModel.onDisconnect(account.type) },
                        enabled = !account.isWiping
                    ) { Text("Disconnect") }
                }
                Divider(Modifier.padding(horizontal = 16.dp))
            }
            // Connect buttons follow the order of AccountType entries; for example, with only
            // Drive linked, buttons appear for Dropbox and then WebDAV.
            for (type in AccountType.entries) {
                if (accounts.none { it.type == type }) {
                    // The when covers every type with no else branch, so a new AccountType will
                    // not compile until it is mapped here.
                    val service: CloudServiceBase = when (type) {
                        AccountType.Dropbox -> source.dropbox()
                        AccountType.Drive -> source.googleDrive()
                        AccountType.WebDAV -> source.webDav()
                    }
                    // Linking is handed to the service's account with the activity and this type's
                    // request code.
                    TextButton(
                        onClick = { service.account.link(activity, requestCode(type)) },
                        modifier = Modifier.padding(horizontal = 8.dp)
                    ) { Text("Connect ${service.displayName}") }
                }
            }
        }
    }
    }
}

/**
 * The request codes CloudAccountsActivity.onActivityResult reads: the Google account picker and the
 * WebDAV login. Dropbox comes back through onResume, its code is not read.
 */
private fun requestCode(type: AccountType): Int = when (type) {
    // Each type gets a distinct code, so the activity can tell the results apart.
    AccountType.Dropbox -> 1010
    AccountType.Drive -> 1011
    AccountType.WebDAV -> 1030
}
