package app.conflict2

import N.K1_2
import N.L1_2
import app.sync.ConflictResolution
import nl.prinelia.notes.feature.sync.presentation.ResolveConflictActivity

class ExpandResolutionSheet(
    private val activity: ResolveConflictActivity,
    private val backupInfo: ConflictResolution,
    private val sheetState: K1_2
) {
    /**
     * The choice is stored before the sheet moves, so it is already set when the sheet opens.
     */
    suspend operator fun invoke() {
        activity.viewModel.selectResolution(backupInfo)
        // Prefer the half-expanded state when the sheet offers it
        sheetState.b(
            if (sheetState.b.d().a.containsKey(L1_2.HalfExpanded)) L1_2.HalfExpanded else L1_2.Expanded
        )
    }
}
