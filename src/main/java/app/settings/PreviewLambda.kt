/*
 * Re-runs one of six composables with the modifier and flags stored at construction, acting as a
 * Compose restart lambda. The Composer passed in becomes the child's composer, and the Int
 * argument is not read.
 */
package app.settings

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.keystore.QueryUtil
import app.keystore.UntypedDecoder
import app.numbering.UiHelpers
import app.util.ViewModelScreen
import app.results.ResultScreen
import app.dimensions.DimensionSection

// Recomposes the screen selected by caseIndex with the same modifier.
internal class PreviewLambda(
    val modifier: Modifier,
    val changedFlags: Int,
    val caseIndex: Int
) : (Composer, Int) -> Unit {
    override fun invoke(scope: Composer, value: Int) {
        // Each branch sets bit 0 of the stored flags, which Compose treats as a forced call, and
        // passes them through updateChangedFlags. Index 5, any higher value, and negatives all go
        // to QueryEditor.
        when (caseIndex) {
            0 -> ViewModelScreen(modifier, scope, updateChangedFlags(changedFlags or 1))
            1 -> ResultScreen(modifier, scope, updateChangedFlags(changedFlags or 1))
            2 -> DimensionSection(modifier, scope, updateChangedFlags(changedFlags or 1))
            3 -> UiHelpers.backupContent(modifier, scope, updateChangedFlags(changedFlags or 1))
            4 -> UntypedDecoder.SettingsScreen(modifier, scope, updateChangedFlags(changedFlags or 1))
            else -> QueryUtil.QueryEditor(modifier, scope, updateChangedFlags(changedFlags or 1))
        }
    }
}
