/*
 * Emits Unit on one of three BackupViewModel event flows, chosen by caseIndex, from
 * viewModelScope.
 */
package app.settings

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class BackupActionsFunction(
    val viewModel: BackupViewModel,
    val caseIndex: Int
) : () -> Unit {
    override fun invoke() {
        // Index 0 goes to stateEvents and 1 to progressEvents; every other value, negatives
        // included, goes to errorEvents.
        when (caseIndex) {
            0 -> viewModel.viewModelScope.launch { viewModel.stateEvents.emit(Unit) }
            1 -> viewModel.viewModelScope.launch { viewModel.progressEvents.emit(Unit) }
            else -> viewModel.viewModelScope.launch { viewModel.errorEvents.emit(Unit) }
        }
    }
}
