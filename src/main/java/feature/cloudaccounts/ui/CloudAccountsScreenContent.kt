/*
 * Captures every argument of one LinkedAccountsSection call so the section can be drawn again with
 * a new composer.
 */
package feature.cloudaccounts.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.keystore.UntypedDecoder

/** Draws the linked accounts section again with the arguments it was first called with. */
class CloudAccountsScreenContent(
    val linkedAccounts: List<CloudAccountViewData>,
    val statusMessage: String?,
    val googleDriveErrorCode: Int,
    val onSelect: (Any?) -> Unit,
    val onConnect: (Any?) -> Unit,
    val onWipe: (CloudAccountViewData) -> Unit,
    val onDisconnect: (CloudAccountViewData) -> Unit,
    val onNavBackPressed: () -> Unit,
    val changed: Int,
    val flags: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, unused: Int) {
        // The Int passed to invoke is ignored. The saved changed mask is ORed with 1 and run
        // through updateChangedFlags before being handed on, while flags goes through untouched.
        UntypedDecoder.LinkedAccountsSection(
            linkedAccounts = linkedAccounts,
            statusMessage = statusMessage,
            googleDriveErrorCode = googleDriveErrorCode,
            onSelect = onSelect,
            onConnect = onConnect,
            onWipe = onWipe,
            onDisconnect = onDisconnect,
            onNavBackPressed = onNavBackPressed,
            composer = composer,
            changed = updateChangedFlags(changed or 1),
            flags = flags
        )
    }
}
