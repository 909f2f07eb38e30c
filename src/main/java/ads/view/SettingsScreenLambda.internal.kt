/*
 * Emits the disable-ads screen body through direct composer calls: one Column node that scrolls,
 * fills the screen and takes the screen's content padding. The Column holds a bold title, a
 * description, a button, a divider, a second bold heading, an optional status line and up to three
 * plan rows. Data comes from DisableAdvertisementScreenViewData in p1, and the composer comes from
 * p2. The click handlers come from the receiver's first to fourth members: first drives the
 * button, and second to fourth drive the three plan rows in order. Each optional section sits in
 * its own keyed replaceable group, so the composer can match sections between compositions when
 * some are absent.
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
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.material.Text
import androidx.compose.ui.layout.modifierMaterializerOf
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
import androidx.compose.foundation.layout.columnMeasurePolicy

// Kind 0 of SettingsScreenLambda, moved out of SettingsScreenLambda.kt: the inlined Column needs
// Compose internals with no public equivalent (columnMeasurePolicy, ComposeUiNode,
// modifierMaterializerOf, invalidApplier, the Updater and SkippableUpdater constructors).
internal fun SettingsScreenLambda.kindZeroContent(p1: Any?, p2: Any?, p3: Any?, baseModifier: Modifier): Any? {
        // p1 and p2 are cast without checks and throw if they are anything else; p3 must be a
        // Number, and its value is read and discarded.
        val content = p1 as DisableAdvertisementScreenViewData
        val composer = p2 as Composer
        (p3 as Number).toInt()
        // The scroll state is remembered through the composer. Scrolling is applied before
        // fillMaxSize and padding, so the screen padding lies inside the scrolled content.
        val modifier = ((baseModifier.verticalScroll(rememberScrollState(0, composer, 0, 1))).fillMaxSize(1.0f)).padding(ScreenPadding.contentPadding(composer))
        val composerImpl = composer
        // In this branch every startReplaceableGroup(key) call is matched by an
        // endReplaceableGroup() on every path, including when an optional section below is
        // skipped; adding or removing one without its partner unbalances the pair.
        composerImpl.startReplaceableGroup(-483455358)
        // The measure policy stacks children from the top, aligned to the start edge; it is set on
        // the node once the node exists.
        val measurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composerImpl, 0)
        composerImpl.startReplaceableGroup(-1323940314)
        val compoundKeyHash = composerImpl.compoundKeyHash
        val localMap = composerImpl.currentCompositionLocalMap
        val factory = ComposeUiNode.Constructor
        val skippableUpdate = modifierMaterializerOf(modifier)
        // The applier must be an Applier, or invalidApplier is called. A node is created while
        // inserting and reused on later compositions.
        if (composerImpl.applier !is Applier) {
            invalidApplier()
        }
        composerImpl.startReusableNode()
        if (composerImpl.inserting) {
            composerImpl.createNode(factory)
        } else {
            composerImpl.useNode()
        }
        Updater<ComposeUiNode>(composerImpl).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(composerImpl).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
        val setKeyHash = ComposeUiNode.SetCompositeKeyHash
        // The composite key hash is written to the node only when inserting or when it differs
        // from the remembered hash, which avoids redundant apply calls on recomposition.
        if (composerImpl.inserting || composerImpl.rememberedValue() != compoundKeyHash) {
            composerImpl.updateRememberedValue(compoundKeyHash); composerImpl.apply(compoundKeyHash, setKeyHash)
        }
        skippableUpdate(SkippableUpdater(composerImpl), composerImpl, 0); composerImpl.startReplaceableGroup(2058660585)
        // The three texts come from resource ids through AppUtils.getString. Both headings use
        // 18sp bold, and the body text keeps Text's defaults.
        val title = AppUtils.getString(2131886274, composerImpl)
        val fontSize = 18.sp
        val bold = FontWeight.Bold
        Text(title, null, 0L, fontSize, null, bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
            composerImpl, 199680, 0, 131030)
        val smallSpacing = 8f
        ComposeHelpers.spacer(composerImpl, baseModifier.height(smallSpacing))
        Text(AppUtils.getString(2131886275, composerImpl), null, 0L, 0L, null, null, null, 0L, null, null,
            0L, 0, false, 0, 0, null, null, composerImpl, 0, 0, 131070)
        ComposeHelpers.spacer(composerImpl, baseModifier.height(smallSpacing))
        composerImpl.startReplaceableGroup(1932290357)
        @Suppress("UNCHECKED_CAST")
        val clickCallback = first as () -> Unit
        val callbackChanged = composerImpl.changed(clickCallback)
        var rememberedValue = composerImpl.rememberedValue()
        // A new ClickCallbackLambda is built only when the callback differs or nothing
        // usable is remembered; otherwise the stored instance is reused across calls.
        if (callbackChanged || rememberedValue === Composer.Empty) {
            rememberedValue = ClickCallbackLambda(0, clickCallback)
            composerImpl.updateRememberedValue(rememberedValue)
        }
        @Suppress("UNCHECKED_CAST")
        val rememberedClick = rememberedValue as () -> Unit
        composerImpl.endReplaceableGroup()
        // The button's content is the shared DisableAdsComposables.buttonContent; a click runs the
        // remembered ClickCallbackLambda built around first.
        Button(rememberedClick, null, false, null, null, null, null, null, null, DisableAdsComposables.buttonContent, composerImpl, 805306368, 510)
        val largeSpacing = 24f
        ComposeHelpers.spacer(composerImpl, baseModifier.height(largeSpacing))
        // Spacing is 8 between a heading and what follows it, and 24 around the divider and after
        // each of the first two plans.
        Divider(null, 0L, 0.0f, 0.0f, composerImpl, 0, 15)
        ComposeHelpers.spacer(composerImpl, baseModifier.height(largeSpacing))
        Text(AppUtils.getString(2131886276, composerImpl), null, 0L, 18.sp, null, bold, null, 0L,
            null, null, 0L, 0, false, 0, 0, null, null, composerImpl, 199680, 0, 131030)
        ComposeHelpers.spacer(composerImpl, baseModifier.height(smallSpacing))
        composerImpl.startReplaceableGroup(1932308123)
        // statusText is turned into a string inside the composition through UiUtils.asString.
        val statusText = content.statusText
        // A null status adds neither the text nor its 16f spacer.
        if (statusText != null) {
            Text(UiUtils.asString(statusText, composerImpl), null, 0L, 0L, null, null, null, 0L, null, null,
                0L, 0, false, 0, 0, null, null, composerImpl, 0, 0, 131070)
            ComposeHelpers.spacer(composerImpl, baseModifier.height(16f))
        }
        composerImpl.endReplaceableGroup()
        composerImpl.startReplaceableGroup(1932316782)
        val firstPlan = content.firstPlan
        // A hidden plan adds neither its row nor the spacer after it, so two hidden plans
        // leave no empty gap.
        if (firstPlan.isVisible) {
            // Each plan row gets its name, price, note, purchase flag and its own handler: second
            // for the first plan, third for the second and fourth for the third. A plan whose
            // isVisible is false composes no row, so its handler is never passed on.
            val note = firstPlan.note
            val isPurchased = firstPlan.isPurchased
            @Suppress("UNCHECKED_CAST")
            AppUtils.planItem(firstPlan.name, firstPlan.price, note, isPurchased, second as () -> Unit,
                composerImpl, 584)
            ComposeHelpers.spacer(composerImpl, baseModifier.height(largeSpacing))
        }
        composerImpl.endReplaceableGroup()
        composerImpl.startReplaceableGroup(1932331950)
        val secondPlan = content.secondPlan
        if (secondPlan.isVisible) {
            val note = secondPlan.note
            val isPurchased = secondPlan.isPurchased
            @Suppress("UNCHECKED_CAST")
            AppUtils.planItem(secondPlan.name, secondPlan.price, note, isPurchased, third as () -> Unit,
                composerImpl, 584)
            ComposeHelpers.spacer(composerImpl, baseModifier.height(largeSpacing))
        }
        composerImpl.endReplaceableGroup()
        composerImpl.startReplaceableGroup(1932347056)
        val thirdPlan = content.thirdPlan
        // The last plan has no trailing spacer, unlike the first two.
        if (thirdPlan.isVisible) {
            val note = thirdPlan.note
            val isPurchased = thirdPlan.isPurchased
            @Suppress("UNCHECKED_CAST")
            AppUtils.planItem(thirdPlan.name, thirdPlan.price, note, isPurchased, fourth as () -> Unit,
                composerImpl, 584)
        }
        // Closes, in order, the third plan's group, the content group opened after the modifier
        // was materialized, the Column node and the node group. The next call then closes the
        // Column's outer group. The closing order must mirror the opening order.
        composerImpl.endReplaceableGroup(); composerImpl.endReplaceableGroup(); composerImpl.endNode(); composerImpl.endReplaceableGroup()
        composerImpl.endReplaceableGroup()
        return Unit
}
