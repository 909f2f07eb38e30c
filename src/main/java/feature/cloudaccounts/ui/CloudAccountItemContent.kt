/*
 * Holds every argument of one service-row call so the row can be drawn again later with a fresh
 * composer. Invoking it passes them all unchanged to UiHelpers.serviceRow except the changed mask.
 */
package feature.cloudaccounts.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.numbering.UiHelpers

/** Draws the service row again with the arguments it was first called with. */
class CloudAccountItemContent(
    val modifier: Modifier?,
    val icon: Int,
    val serviceName: String,
    val userName: String,
    val usedForSync: Boolean,
    val usedForBackups: Boolean,
    val onClick: () -> Unit,
    val onExpandClick: () -> Unit,
    val changed: Int,
    val flags: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, unused: Int) {
        // The incoming Int is ignored. The stored changed mask gets its lowest bit set with or 1
        // before updateChangedFlags, so the redraw never reuses the original mask as it was.
        UiHelpers.serviceRow(
            modifier = modifier,
            icon = icon,
            serviceName = serviceName,
            userName = userName,
            usedForSync = usedForSync,
            usedForBackups = usedForBackups,
            onClick = onClick,
            onExpandClick = onExpandClick,
            composer = composer,
            changed = updateChangedFlags(changed or 1),
            flags = flags
        )
    }
}
