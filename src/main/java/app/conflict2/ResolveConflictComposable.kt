/*
 * Compose callback that calls the activity's showChoiceLabel with the stored modifier, resolution
 * and values, ignoring its own Int argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.conflict2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.sync.ConflictResolution
import nl.prinelia.notes.feature.sync.presentation.ResolveConflictActivity

class ResolveConflictComposable(
    private val activity: ResolveConflictActivity,
    private val state: Modifier,
    private val backupInfo: ConflictResolution,
    private val pkgWithContactMessage: Int,
    private val paymentStatus: Int,
    private val chimeSound: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, int: Int) {
        when (chimeSound) {
            // The file-level suppression lets this call updateChangedFlags; "or 1" sets the lowest
            // bit of the changed flags passed to showChoiceLabel.
            0 -> activity.showChoiceLabel(state, backupInfo, composer, updateChangedFlags(pkgWithContactMessage or 1), paymentStatus)
            else -> activity.showChoiceLabel(state, backupInfo, composer, updateChangedFlags(pkgWithContactMessage or 1), paymentStatus)
        }
    }
}
