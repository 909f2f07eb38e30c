/*
 * Holds every argument of one composable call so the call can be repeated later: each invocation
 * passes all stored values, the current Composer and freshly derived change flags to
 * com.bumptech.glide.d_2.c.
 */
package app.search

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.ui.state.ImmutableComposeList
import preferences.BackupSettings
import options.ColorScheme
import searchoptions.SearchOption
import tasks.Executor
import androidx.compose.ui.Modifier

class SearchBarContentLambda(
    private val textFieldState: Modifier,
    private val textFieldsState: Boolean,
    private val executor: Executor,
    private val selectedSearchOption: SearchOption,
    private val schemeColors: ColorScheme,
    private val scrollBehavior: BackupSettings,
    private val searchQuery: String,
    private val menuOptions: ImmutableComposeList,
    private val listViewData: Boolean,
    private val onAction: (Any?) -> Unit,
    private val changed: Int,
    private val defaults: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(scope: Composer, i: Int) {
        // Flags come from the changed mask captured at construction, with its lowest bit forced on
        // and normalized by updateChangedFlags; defaults is passed through unchanged.
        val v = updateChangedFlags(changed or 0x1)
        com.bumptech.glide.d_2.c(textFieldState, textFieldsState, executor, selectedSearchOption, schemeColors, scrollBehavior, searchQuery, menuOptions, listViewData, onAction, scope, v, defaults)
    }
}
