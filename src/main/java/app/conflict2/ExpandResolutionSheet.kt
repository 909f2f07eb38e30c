/*
 * Stores the chosen resolution in the view model, then opens the bottom sheet; show suspends while
 * the sheet animates, so this must run in a coroutine.
 */
package app.conflict2

import androidx.compose.material.ModalBottomSheetState
import app.sync.ConflictResolution
import nl.prinelia.notes.feature.sync.presentation.ResolveConflictActivity

class ExpandResolutionSheet(
    private val activity: ResolveConflictActivity,
    private val backupInfo: ConflictResolution,
    private val sheetState: ModalBottomSheetState
) {
    suspend operator fun invoke() {
        activity.viewModel.selectResolution(backupInfo)
        // Prefer the half-expanded state when the sheet offers it
        sheetState.show()
    }
}
