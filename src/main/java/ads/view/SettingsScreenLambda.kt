/*
 * Implements a three-argument function whose body is chosen by the integer kind; each branch takes
 * a layout scope or padding value, a Composer and an integer of change flags. Kind 1 emits one
 * dropdown menu item per list element, kind 2 sizes a dialog panel from the available width and
 * height, and any kind above 2 draws the settings screen. The four stored fields are untyped, and
 * each branch casts them to the types it needs. Construction must therefore pair each kind with
 * matching arguments.
 */
package ads.view

import androidx.compose.foundation.layout.PaddingValues
import app.ui.common.UiUtils
import app.ui.common2.AppUtils
import app.ui.state.ScreenPadding
import app.notes.editor.ActionLambda
import app.settings.actions.SettingsEventHandler
import app.window.WindowLayoutInfo
import app.util.CommonUtilsKt
import app.notes.util.ComposeHelpers
import dialog.DialogContentLambda
import menu.MenuItemTextLambda
import surface.SurfaceContentLambda
import ui.dialog.AccountKind
import nl.prinelia.notes.feature.settings.presentation.SettingsActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.material.Text
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.background
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Button
import androidx.compose.material.Divider
import androidx.compose.material.Card
import androidx.compose.ui.res.colorResource
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight

/**
 * The meaning of first to fourth depends on kind; a value of the wrong type only fails with a
 * ClassCastException when invoke runs that branch.
 */
class SettingsScreenLambda(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val kind: Int,
) : (Any?, Any?, Any?) -> Any? {
    /**
     * Fixes kind to 2 and stores onPlanActionClick in third and onStateChange in fourth, which
     * reverses the parameter order; the kind 2 branch reads them back from those same slots.
     */
    constructor(
        clickCallback: () -> Unit,
        onUpgrade: () -> Unit,
        onStateChange: (Any?) -> Unit,
        onPlanActionClick: () -> Unit,
    ) : this(clickCallback, onUpgrade, onPlanActionClick, onStateChange, 2)

    // Several composable bodies share this class; kind selects which one runs.
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val baseModifier = Modifier
        when (kind) {
            // Kind 0 is handed to kindZeroContent together with the shared base modifier.
            0 -> return kindZeroContent(p1, p2, p3, baseModifier)
            1 -> {
                p1 as ColumnScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                // Returns without emitting any items when the masked flags equal 16 and
                // composerImpl.skipping is true.
                if ((changed and 0x51) == 16) {
                    val composerImpl = composer
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return Unit
                    }
                }
                // Each list element yields one menu item, so an empty list emits nothing; every
                // item shares the same callbacks and expanded state and differs only in the item
                // bound into its click and text lambdas.
                for (item in first as List<*>) {
                    @Suppress("UNCHECKED_CAST")
                    val onItemSelected = second as (Any?) -> Unit
                    val expandedState = third as MutableState
                    val onClick = ActionLambda(onItemSelected, 1, item, expandedState)
                    @Suppress("UNCHECKED_CAST")
                    val itemText = fourth as (Any?) -> Unit
                    DropdownMenuItem(onClick, null, false, null, null,
                        composableLambda(composer, 1063381241, true, MenuItemTextLambda(2, itemText, item)), composer, 196608, 30)
                }
                return Unit
            }
            2 -> {
                val scope = p2.let { p1 as BoxWithConstraintsScope }
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                // The bit for scope is filled in only when the caller left the low bits (mask 0xe)
                // at zero: 4 if composerImpl.changed(scope) is true, 2 otherwise.
                val dirty = if ((changed and 0xe) == 0) {
                    changed or (if (composer.changed(scope)) 4 else 2)
                } else {
                    changed
                }
                // With the scope unchanged (bit 2) and the caller passing 16, dirty masks to 18,
                // so composition is skipped when the composer allows it; a changed scope sets bit
                // 4 and forces the body to run.
                if ((dirty and 0x5b) == 18) {
                    val composerImpl = composer
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return Unit
                    }
                }
                // Width steps by maxWidth: 1200 gives 500, 900 gives 450, and exactly 800 gives
                // 400 because the comparison is strict.
                val panelWidth = if (scope.maxWidth.value.compareTo(1000f) > 0) {
                    500f
                } else if (scope.maxWidth.value.compareTo(800f) > 0) {
                    450f
                } else {
                    400f
                }
                val maxHeight = scope.maxHeight.value
                val threshold = 600f
                val availableHeight: Float
                val heightReduction: Int
                // Both branches read the same height and differ only in the amount subtracted: a
                // maxHeight of 700 gives a panel height of 500, while 600 (not above the
                // threshold) gives 300.
                if (maxHeight.compareTo(threshold) > 0) {
                    availableHeight = scope.maxHeight.value
                    heightReduction = 200
                } else {
                    availableHeight = scope.maxHeight.value
                    heightReduction = 300
                }
                val panelHeight = availableHeight - heightReduction
                // Padding is 32 when either dimension is at most 600 and 8 otherwise, so the Card
                // branch below always gets 8.
                val contentPadding =
                    if (scope.maxWidth.value.compareTo(threshold) <= 0 || scope.maxHeight.value.compareTo(threshold) <= 0) 32f else 8f
                @Suppress("UNCHECKED_CAST")
                val onStateChange = fourth as (Any?) -> Unit
                @Suppress("UNCHECKED_CAST")
                val onPlanActionClick = third as () -> Unit
                @Suppress("UNCHECKED_CAST")
                val clickCallback = first as () -> Unit
                @Suppress("UNCHECKED_CAST")
                val onUpgrade = second as () -> Unit
                // The dialog content is built once and reused by both branches, so both layouts
                // share the same callbacks and padding.
                val column = composableLambda(composer, 644130973, true, DialogContentLambda(contentPadding, clickCallback, onUpgrade, onStateChange, onPlanActionClick))
                // On large screens the content is shown in a fixed-size surface.
                if (scope.maxWidth.value.compareTo(threshold) > 0 && scope.maxHeight.value.compareTo(threshold) > 0) {
                    val composerImpl = composer
                    // Distinct group keys keep the Card layout and the bare layout apart, so the
                    // composer replaces one with the other when the size crosses the threshold.
                    composerImpl.startReplaceableGroup(-259456217)
                    Card(baseModifier.size(panelWidth, panelHeight), null, 0L, 0.0f, composableLambda(composerImpl, 369820378, true, SurfaceContentLambda(column, 2)), composerImpl, 1572864, 62)
                    composerImpl.endReplaceableGroup()
                } else {
                    val composerImpl = composer
                    composerImpl.startReplaceableGroup(-259324312)
                    // On small screens the content is invoked directly with flags 6, with no
                    // surrounding surface or fixed size.
                    column.invoke(composerImpl, 6)
                    composerImpl.endReplaceableGroup()
                }
                return Unit
            }
            else -> {
                val padding = p1 as PaddingValues
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                // Applies the same dirty-flag calculation to the padding value that kind 2 applies
                // to its scope.
                val dirty = if ((0xe and changed) == 0) {
                    changed or (if (composer.changed(padding)) 4 else 2)
                } else {
                    changed
                }
                if ((dirty and 0x5b) == 18) {
                    val composerImpl = composer
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return Unit
                    }
                }
                // The background is applied before the padding, so the colour also fills the inset
                // area.
                val modifier = (baseModifier.background(colorResource(2131100507, composer, 0), RectangleShape)).padding(padding)
                // Reading third and fourth as State during composition makes this body recompose
                // when the window layout or account kind changes.
                val isLargeScreen = UiUtils.isLargeScreen((third as State).getValue() as WindowLayoutInfo)
                val accountKind = (fourth as State).getValue() as AccountKind
                val activity = second as SettingsActivity
                val isEnabled = activity.getViewModel().isEnabled
                // A new SettingsEventHandler bound to the activity is created on each composition
                // and passed with the other values into settingsContent.
                val eventHandler = SettingsEventHandler(activity, 1)
                CommonUtilsKt.settingsContent(modifier, first as WindowSizeClass, isLargeScreen, accountKind, isEnabled,
                    eventHandler, composer, 0)
                return Unit
            }
        }
    }
}
