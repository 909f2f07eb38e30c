/*
 * Applies a chosen lock setting. Action 0 stores whether the whole app is locked, and any other
 * action stores the auto-lock interval; both then reload the view model's settings.
 */
package app.settings

import app.security.SecurityRepositoryImpl

// The action value selects which option list the index refers to.
public class LockOptionSelectHandler(private val viewModel: SettingsViewModel2, private val action: Int) : Function2<Int, String, Unit> {

    override fun invoke(index: Int, name: String) {
        when (action) {
            0 -> {
                val option = this.viewModel.lockModeOptions[index]
                // Only an option whose first value is 0 means locking the entire app; every other
                // option stores false.
                val lockEntireApp = option.first == 0
                val prefs = (this.viewModel.securityRepository as SecurityRepositoryImpl).securityPreferences.prefs
                val editor = prefs.edit()
                editor.putBoolean("lockEntireApp", lockEntireApp)
                editor.commit()
                this.viewModel.loadSettings()
            }
            else -> {
                val option = this.viewModel.autoLockIntervalOptions[index]
                val interval = option.first
                val editor = this.viewModel.settings.prefs.edit()
                // The interval is stored as text, so readers of this key must parse it.
                editor.putString("autoLockIntervalPref", interval.toString())
                editor.apply()
                this.viewModel.loadSettings()
            }
        }
    }
}
