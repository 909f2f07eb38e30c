/*
 * Applies a chosen theme. It sets selectedTheme, stores the mode under darkThemePref with apply,
 * then emits on pendingEvents for AUTO or on events for any other mode.
 */
package app.settings

import kotlinx.coroutines.CoroutineScope
import preferences.NightMode

internal class ThemeSaveCoroutine(
    val themePair: Pair<NightMode, Int>,
    val viewModel: SettingsViewModel3,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val theme = themePair.first
        viewModel.selectedTheme.value = themePair
        // Persist the chosen theme
        val editor = viewModel.prefs.sharedPreferences.edit()
        // Stored as the enum ordinal's text, so the first constant saves "0"; reordering NightMode
        // changes what saved values mean.
        editor.putString("darkThemePref", theme.ordinal.toString())
        editor.apply()
        if (theme == NightMode.AUTO) {
            viewModel.pendingEvents.emit(Unit)
        } else {
            viewModel.events.emit(Unit)
        }
    }
}
