@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package ui.components

import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.material.LocalColors
import androidx.compose.material.LocalElevationOverlay
import androidx.compose.material.Colors
import androidx.compose.material.ElevationOverlay
import androidx.compose.material.contentColorFor
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import app.richcontent.NoteUtils2

// Moved out of NoteCardKt.kt: the inlined Box below needs Compose internals with no public
// equivalent (ComposeUiNode, modifierMaterializerOf, rememberBoxMeasurePolicy, LocalColors,
// invalidApplier, the Updater and SkippableUpdater constructors).

/**
 * Round, elevated button that crossfades between a progress indicator and [ProgressCanvas].
 */
fun NoteCard(
    checked: Boolean,
    state: ProgressState,
    modifier: Modifier,
    normalColor: Long,
    selectedColor: Long,
    enabled: Boolean,
    composer: Composer,
    changed: Int,
    defaults: Int
) {
    val composerImpl = composer.startRestartGroup(308716636)
    val companion = Modifier
    // When defaults bit 4 is set, modifier was not supplied and Modifier replaces it.
    val actualModifier: Modifier = if ((defaults and 4) != 0) companion else modifier

    var backgroundColor = normalColor
    var dirty: Int
    // When bit 8 is set, the background comes from LocalColors and bits 0x1c00 of changed are cleared,
    // since the passed colour is ignored.
    if ((defaults and 8) != 0) {
        backgroundColor = (composerImpl.consume(LocalColors) as Colors).surface
        dirty = changed and 0x1c00.inv()
    } else {
        dirty = changed
    }
    var contentColor = selectedColor
    // When bit 0x10 is set, the content colour is derived from the background and bits 0xe000 are
    // cleared.
    if ((defaults and 0x10) != 0) {
        contentColor = contentColorFor(backgroundColor, composerImpl, 0)
        dirty = dirty and 0xe000.inv()
    }
    var clipped = enabled
    // When bit 0x20 is set, clipped is forced to false whatever enabled holds.
    if ((defaults and 0x20) != 0) {
        clipped = false
    }

    val checkedFlags = dirty and 0xe
    composerImpl.startReplaceableGroup(511388516)
    val invalid = composerImpl.changed(checked) or composerImpl.changed(state)
    var elevatedState = composerImpl.rememberedValue()
    // A new state is built only when checked or state changed, or when nothing is stored yet;
    // otherwise the stored one is reused.
    if (invalid || elevatedState == Composer.Empty) {
        elevatedState = derivedStateOf(C0.w_2(1, state, checked))
        composerImpl.updateRememberedValue(elevatedState)
    }
    composerImpl.endReplaceableGroup()
    val elevated = elevatedState as State<*>

    val elevationOverlay = composerImpl.consume(LocalElevationOverlay) as ElevationOverlay?
    composerImpl.startReplaceableGroup(52228748)
    // Without an overlay from LocalElevationOverlay, the background colour is used unchanged.
    val overlaidColor = if (elevationOverlay == null) {
        null
    } else {
        Color(elevationOverlay.apply(backgroundColor, Elevation, composerImpl, ((dirty shr 9) and 0xe) or 0x30))
    }
    composerImpl.endReplaceableGroup()
    val surfaceColor = overlaidColor?.value ?: backgroundColor

    val sizedModifier = actualModifier.size(ButtonSize).then(
        companion.drawWithContent(DrawLambdas.clipAction).graphicsLayer(
            GraphicsLayerBlock(state, clipped)
        )
    )
    // The shadow is Elevation (6) only while elevated holds true; otherwise it is flat.
    val elevation = if (elevated.value as Boolean) Elevation else 0f
    val shape = ButtonShape
    val backgroundModifier = sizedModifier.shadow(elevation, shape, true).background(surfaceColor, shape)

    composerImpl.startReplaceableGroup(733328855)
    val measurePolicy = rememberBoxMeasurePolicy(Alignment.TopStart, false, composerImpl, 0)
    composerImpl.startReplaceableGroup(-1323940314)
    val compositeKeyHash = composerImpl.compoundKeyHash
    val localMap = composerImpl.currentCompositionLocalMap
    val nodeConstructor = ComposeUiNode.Constructor
    val skippableContent = modifierMaterializerOf(backgroundModifier)
    if (composerImpl.applier !is Applier<*>) {
        invalidApplier()
        throw NullPointerException()
    }
    composerImpl.startReusableNode()
    if (composerImpl.inserting) {
        composerImpl.createNode(nodeConstructor)
    } else {
        composerImpl.useNode()
    }
    Updater<ComposeUiNode>(composerImpl).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
    Updater<ComposeUiNode>(composerImpl).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
    if (composerImpl.inserting || composerImpl.rememberedValue() != compositeKeyHash) {
        composerImpl.updateRememberedValue(compositeKeyHash); composerImpl.apply(compositeKeyHash, setCompositeKeyHash)
    }
    skippableContent(SkippableUpdater(composerImpl), composerImpl, 0); composerImpl.startReplaceableGroup(2058660585)
    // The content crossfades over 100 ms whenever checked changes.
    NoteUtils2.crossfadeContent(checked, null, tween(100), null, composableLambda(composerImpl, 1853731063, true, ButtonContent(contentColor, state)), composerImpl, checkedFlags or 0x6180, 10)
    // These four closes pair with the groups opened since startReplaceableGroup(733328855). Adding
    // or removing a group above means keeping these balanced.
    composerImpl.endReplaceableGroup()
    composerImpl.endNode()
    composerImpl.endReplaceableGroup()
    composerImpl.endReplaceableGroup()
    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        // The restart captures the resolved values but the original changed and defaults, so the
        // defaults bits are applied again on each restart.
        scope.updateScope(ContentRecomposer(checked, state, actualModifier, backgroundColor, contentColor, clipped, changed, defaults))
    }
}
