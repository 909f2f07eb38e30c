/*
 * Calls a settings composable again with the captured arguments: a nonzero screen picks
 * SettingsScreen and zero picks SettingsContent. The file-level suppression lets this file call
 * updateChangedFlags.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.settings

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.settings.ui.SettingsContent
import app.settings.ui.SettingsScreen

/**
 * Recomposes one of two settings screens, chosen by [screen].
 */
class ScreenActionLambda(private val viewModel: SettingsViewModel, private val onPrivacyClick: () -> Unit, private val changed: Int, private val screen: Int) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, flags: Int) {
        if (this.screen != 0) {
            // The incoming flags are ignored. The captured changed value, with its lowest bit set,
            // is passed on instead.
            SettingsScreen(this.viewModel, this.onPrivacyClick, composer, updateChangedFlags(changed or 1))
        } else {
            SettingsContent(this.viewModel, this.onPrivacyClick, composer, updateChangedFlags(changed or 1))
        }
    }
}
