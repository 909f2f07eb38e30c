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
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.semantics.semantics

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

// Moved from NoteCardKt.kt: compiler-transformed Compose code (explicit composer and flag
// arguments to animateFloatAsState and drawCanvas), which Kotlin source cannot call. Its only
// caller is ButtonContent's kind 0, also in an .internal.kt file.
/**
 * Canvas drawn from the progress state with an animated alpha.
 */
internal fun ProgressCanvas(state: ProgressState, color: Long, modifier: Modifier, composer: Composer, changed: Int) {
    val composerImpl = composer.startRestartGroup(-486016981)
    composerImpl.startReplaceableGroup(-492369756)

    // Path remembered across recompositions
    var cachedPath = composerImpl.rememberedValue()
    val empty = Composer.Empty
    // The path is created once with the EvenOdd fill type and stored, so later calls reuse the
    // same instance.
    if (cachedPath == empty) {
        val newPath = Path()
        cachedPath = newPath
        newPath.fillType = PathFillType.EvenOdd
        composerImpl.updateRememberedValue(cachedPath)
    }
    composerImpl.endReplaceableGroup()
    val path = cachedPath as Path

    composerImpl.startReplaceableGroup(1157296644)
    val invalid = composerImpl.changed(state)
    var targetAlpha = composerImpl.rememberedValue()
    // An AlphaProvider is rebuilt only when state changes or nothing is stored yet.
    if (invalid || targetAlpha == empty) {
        targetAlpha = derivedStateOf(AlphaProvider(state, 0))
        composerImpl.updateRememberedValue(targetAlpha)
    }
    composerImpl.endReplaceableGroup()

    // The target alpha of 1 or 0.3 is animated over 300 ms with AlphaAnimationSpec.
    val alpha = animateFloatAsState(((targetAlpha as State<*>).value as Number).toFloat(), AlphaAnimationSpec, 0f, null, null, composerImpl, 48, 28)
    NoteUtils2.drawCanvas(modifier.semantics(false, DrawLambdas.noOpAction), J0.h_2(state, alpha, color, path), composerImpl, 0)
    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        scope.updateScope { c, _ -> ProgressCanvas(state, color, modifier, c, changed or 1) }
    }

}
