/*
 * Launches the emitter that matches action in the view model's scope: 0 error, 1 snackbar, 2
 * navigation, 3 recreate, and any other value restart. Each call starts a new coroutine and
 * returns without waiting for the emit.
 */
package app.settings

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

// The action value selects which event the view model emits.
public final class SettingsLaunchAction(private val viewModel: SettingsViewModel, private val action: Int) : Function0<Unit> {
    public override fun invoke() {
        when (action) {
            0 -> viewModel.viewModelScope.launch(block = ErrorEventEmitter(viewModel))
            1 -> viewModel.viewModelScope.launch(block = SnackbarEventEmitter(viewModel))
            2 -> viewModel.viewModelScope.launch(block = NavigationEventEmitter(viewModel))
            3 -> viewModel.viewModelScope.launch(block = RecreateEventEmitter(viewModel))
            else -> viewModel.viewModelScope.launch(block = RestartEventEmitter(viewModel))
        }
    }
}
