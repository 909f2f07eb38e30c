/*
 * Applies a picked theme or font size by index. Branch 0 saves the themeOptions entry through
 * ThemeSaveCoroutine in viewModelScope. Any other branch stores the fontSizes entry's first as
 * text under "fontSizePref" and publishes the entry in selectedFontSize.
 */
package app.settings

import androidx.core.content.edit
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class OptionChangeHandler(
    private val viewModel: app.settings.SettingsViewModel3,
    private val branch: Int
) : (Int, String) -> Unit {
    override fun invoke(id: Int, themeName: String) {
        when (branch) {
            0 -> {
                // The cast checks only that the entry is a Pair, since type arguments are erased
                // at run time.
                val option = (viewModel.themeOptions[id]) as Pair<preferences.NightMode, Int>
                viewModel.viewModelScope.launch {
                    ThemeSaveCoroutine(
                        option,
                        viewModel
                    ).invoke(this)
                }
            }
            else -> {
                val option = (viewModel.fontSizes[id]) as Pair<Any?, Int>
                // A null first makes putString remove the key instead of storing text.
                viewModel.prefs.sharedPreferences.edit { putString("fontSizePref", (option).first?.toString()) }
                viewModel.selectedFontSize.value = option
            }
        }
    }
}
