/*
 * Builds the scrolling body of the cloud accounts screen inside the given scaffold padding. A
 * status line comes first, then an optional Google Drive error line. With accounts, each one
 * becomes a service row that can expand to show its actions, followed by a services button while
 * any services remain. Without accounts, the available provider options are shown directly.
 * Per-row expansion lives in locally remembered state, while the two MutableState objects passed
 * in are shared with the caller.
 */
package feature.cloudaccounts.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import callbacks.AccountListItem
import app.notes.editor.StateUpdateLambda
import nl.prinelia.notes.R
import app.numbering.UiHelpers
import app.keystore.UntypedDecoder
import theme.AccountActionsContent

/** Shows a status text, then the linked accounts or, when there are none, the available services. */
class CloudAccountsListContent(
    val statusMessage: String?,
    val accounts: List<CloudAccountViewData>,
    val googleDriveErrorCode: Int,
    val availableServices: ArrayList<Any?>,
    val onConnect: (Any?) -> Unit,
    val onWipe: (CloudAccountViewData) -> Unit,
    val onDisconnect: (CloudAccountViewData) -> Unit,
    val expandedAccountState: MutableState<Boolean>,
    val expandedServicesState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // 16.dp serves as the top padding, the larger spacer height and the outer horizontal
        // inset. 8.dp is the smaller spacer and the button's horizontal padding.
        val horizontal = 16.dp
        val vertical = 8.dp
        Column(
            modifier = Modifier
                .padding(padding)
                .padding(top = horizontal)
                .verticalScroll(rememberScrollState())
        ) {
            // An explicit statusMessage always wins. Otherwise an empty list yields the set-up
            // hint, and one or more accounts yield the supported-services line.
            val statusText = statusMessage
                ?: (if (accounts.isEmpty())
                    "Set up a cloud account to use with synchronisation or backups."
                else
                    "Dropbox, Google Drive and WebDAV are supported.")
            Text(
                text = statusText,
                modifier = Modifier.padding(horizontal = horizontal),
                style = MaterialTheme.typography.body1.copy(color = colorResource(R.color.secondary_text))
            )
            Spacer(Modifier.height(vertical))
            // Zero adds nothing. Any other code shows this line with 16.dp above it and 8.dp below
            // it.
            if (googleDriveErrorCode != 0) {
                Spacer(Modifier.height(horizontal))
                Text(
                    text = "Google Drive is not available. Error code: $googleDriveErrorCode.",
                    modifier = Modifier.padding(horizontal = horizontal),
                    style = MaterialTheme.typography.body1.copy(color = colorResource(R.color.secondary_text))
                )
                Spacer(Modifier.height(vertical))
            }
            if (accounts.isNotEmpty()) {
                for (account in accounts) {
                    // Remembered by position in the loop, so if the list order changes, the
                    // expanded flag stays with the index rather than with the account.
                    val expanded = remember { mutableStateOf(false) }
                    // True when no status message is set. It is passed as usedForSync, while the
                    // expanded flag is passed as usedForBackups.
                    val greyedOut = statusMessage == null
                    UiHelpers.serviceRow(
                        modifier = null,
                        icon = account.icon,
                        serviceName = account.serviceName,
                        userName = account.userName,
                        usedForSync = greyedOut,
                        usedForBackups = expanded.value,
                        onClick = remember(statusMessage, onWipe, account) {
                            // Rebuilt when the status message, the wipe callback or the account
                            // changes, so the click never acts on a stale account.
                            AccountListItem(statusMessage, onWipe, account, expanded)
                        },
                        onExpandClick = remember { StateUpdateLambda(expanded, 13) },
                        composer = currentComposer,
                        changed = 12582912,
                        flags = 1
                    )
                    // The account's actions slide in only while this row is expanded.
                    AnimatedVisibility(visible = expanded.value) {
                        AccountActionsContent(account, 3, onDisconnect, expandedAccountState)(this)
                    }
                    Divider(Modifier.padding(horizontal = horizontal))
                }
                // Shown only when accounts exist and at least one service is still available.
                if (availableServices.isNotEmpty()) {
                    TextButton(
                        onClick = remember { StateUpdateLambda(expandedServicesState, 14) },
                        modifier = Modifier.padding(horizontal = vertical),
                        content = CloudAccountsComposables.showServicesButtonContent
                    )
                }
            } else {
                Spacer(Modifier.height(vertical))
                val providerModifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal)
                // With no linked accounts the provider options appear straight away, full width
                // and with 16.dp padding on every side.
                UntypedDecoder.CloudProviderOptions(
                    availableServices,
                    onConnect,
                    providerModifier,
                    horizontal,
                    currentComposer,
                    3464
                )
            }
        }
    }
}
