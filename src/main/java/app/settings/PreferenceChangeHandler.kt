/*
 * Handles a settings switch. Action 0 turns security on or signals that it should be turned off,
 * action 1 stores fingerprint unlock, and any other action stores whether window content is hidden
 * from recents.
 */
package app.settings

import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

// The action value selects which switch this handler toggles.
public class PreferenceChangeHandler(private val viewModel: SettingsViewModel2, private val toggleState: State<Boolean>, private val action: Int) : Function1<Boolean, Unit> {

    /**
     * The new value comes from inverting toggleState, not from checked. For example, a switch
     * currently showing true writes false.
     */
    override fun invoke(checked: Boolean) {
        when (action) {
            0 -> if (!this.toggleState.value) {
                viewModel.viewModelScope.launch(block = EnableSecurityAction(viewModel))
            } else {
                // When security is already on, nothing is disabled here; the view model only emits
                // on disableSecurityEvents.
                viewModel.viewModelScope.launch(block = SecurityStateEmitter(viewModel))
            }
            1 -> {
                val enabled = !this.toggleState.value
                val editor = viewModel.settings.prefs.edit()
                editor.putBoolean("allowFingerprintUnlockPref", enabled)
                editor.apply()
                this.viewModel.loadSettings()
            }
            else -> {
                val enabled = !this.toggleState.value
                val editor = viewModel.settings.prefs.edit()
                editor.putBoolean("hideWindowContentFromRecents", enabled)
                editor.commit()
                this.viewModel.loadSettings()
            }
        }
    }
}
