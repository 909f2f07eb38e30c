/*
 * A callback whose fixed branch picks what it starts: 0 launches KFlowEmitter and any other value
 * launches LFlowEmitter. Each runs in viewModelScope, so invoke returns at once and the work is
 * cancelled when the view model is cleared.
 */
package app.settings

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class LaunchSettingsHandler(
    private val viewModel: app.settings.CloudBackupViewModel,
    private val branch: Int
) : () -> Unit {
    override fun invoke() {
        when (branch) {
            0 -> {
                viewModel.viewModelScope.launch { KFlowEmitter(viewModel).invoke() }
            }
            else -> {
                viewModel.viewModelScope.launch { LFlowEmitter(viewModel).invoke() }
            }
        }
    }
}
