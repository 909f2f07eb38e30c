package app.settings

import kotlinx.coroutines.CoroutineScope
import app.preferences.ThemeOption

internal class ThemeSaveCoroutine(
    val themePair: Pair<ThemeOption, Int>,
    val viewModel: ThemeSettingsViewModel,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val theme = themePair.first
        // The selection updates before the write. apply() persists in the background, so the
        // stored value may lag.
        viewModel.selectedTheme.value = themePair
        // Persist the chosen theme
        val editor = viewModel.prefs.sharedPrefs.edit()
        editor.putString("darkThemePref", theme.prefValue.toString())
        editor.apply()
        // Auto signals pendingEvents; every other option signals events.
        if (theme == ThemeOption.Auto) {
            viewModel.pendingEvents.emit(Unit)
        } else {
            viewModel.events.emit(Unit)
        }
    }
}
