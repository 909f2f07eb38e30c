/*
 * Draws the cloud-provider options either bare or inside AppTheme, chosen by kind. Kind 0 lays out
 * the options in a Column. Any other kind wraps a new kind 0 instance in the theme, so both paths
 * end in the same layout.
 */
package feature.cloudaccounts.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.search.AdViewFactory
import app.keystore.UntypedDecoder
import theme.AppTheme

/** 0: the provider options in a column. 1: the same content wrapped in the app theme. */
class CloudAccountsBodyContent(
    val accounts: List<Any?>,
    val onRetry: () -> Unit,
    val onSelect: (Any?) -> Unit,
    val kind: Int
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                Column {
                    // Kept across recompositions and rebuilt only when onRetry or onSelect
                    // changes, so the options get a stable connect callback.
                    val onConnect = remember(onRetry, onSelect) {
                        AdViewFactory(onRetry, onSelect, 1)
                    }
                    val modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 16.dp)
                    // Full width with 16.dp vertical padding, and the footer filler size is zero
                    // here.
                    UntypedDecoder.CloudProviderOptions(
                        accounts = accounts,
                        onConnect = onConnect,
                        modifier = modifier,
                        remoteFooterFillerSize = 0.dp,
                        composer = currentComposer,
                        changed = 3464
                    )
                }
            }

            else -> {
                AppTheme {
                    CloudAccountsBodyContent(accounts, onRetry, onSelect, 0)()
                }
            }
        }
    }
}
