/*
 * Reacts to a sync switch by reading enabledState's current value, not the Boolean it is passed.
 * It emits one event in viewModelScope, so invoke returns before collectors receive it.
 */
package app.settings

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import state.StateHolder

class SyncToggleHandler(
    private val viewModel: app.settings.CloudBackupViewModel,
    private val enabledState: StateHolder<Boolean>,
    private val branch: Int
) : (Boolean) -> Unit {
    override fun invoke(enabledCallback: Boolean) {
        when (branch) {
            0 -> {
                // In branch 0, enabled emits on backupEvents and disabled emits on autoSyncEvents.
                if (enabledState.value) {
                    viewModel.viewModelScope.launch {
                        viewModel.backupEvents.emit(Unit)
                    }
                } else {
                    viewModel.viewModelScope.launch {
                        viewModel.autoSyncEvents.emit(Unit)
                    }
                }
            }

            else -> {
                // In any other branch, enabled emits on progressEvents and disabled emits on
                // stateEvents.
                if (enabledState.value) {
                    viewModel.viewModelScope.launch {
                        viewModel.progressEvents.emit(Unit)
                    }
                } else {
                    viewModel.viewModelScope.launch {
                        viewModel.stateEvents.emit(Unit)
                    }
                }
            }
        }
    }
}
