package ui.components

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode

// Kind 0 of ButtonContent, moved out of ButtonContent.kt: the inlined Box needs Compose internals
// with no public equivalent (ComposeUiNode, modifierMaterializerOf, rememberBoxMeasurePolicy,
// invalidApplier, the Updater and SkippableUpdater constructors).
internal fun ButtonContent.kindZeroContent(argument: Any?, composerArgument: Any?, changedArgument: Any?) {
    val isBusy = argument as Boolean
    val composer = composerArgument as Composer
    val changed = (changedArgument as Number).toInt()

    // When bits 0xe of changed are clear, they are filled from changed(isBusy): 4 if it
    // returns true, else 2.
    val dirty = if ((changed and 0xe) == 0) {
        changed or (if (composer.changed(isBusy)) 4 else 2)
    } else {
        changed
    }

    // The body is skipped only when the masked flags equal exactly 18 and skipping is true.
    // For example, 2 from the busy bits plus 16 qualifies.
    if ((dirty and 0x5b) == 18 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        val modifier = Modifier
        val fillModifier = Modifier.fillMaxSize()
        val alignment = Alignment.Center
        val composerImpl = composer
        composerImpl.startReplaceableGroup(733328855)

        val measurePolicy = rememberBoxMeasurePolicy(alignment, false, composerImpl, 0)
        composerImpl.startReplaceableGroup(-1323940314)

        val compositeKeyHash = composerImpl.compoundKeyHash
        val localMap = composerImpl.currentCompositionLocalMap

        val nodeConstructor = ComposeUiNode.Constructor
        val skippableContent = modifierMaterializerOf(fillModifier)
        // The body requires composerImpl.applier to be an Applier; otherwise it throws after
        // invalidApplier().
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

        val radius = IndicatorRadius
        val strokeWidth = IndicatorStrokeWidth
        // The side is (7.5 + 2.5) * 2 = 20. Both branches use it, so the content keeps
        // one size when switching.
        val contentSize = (radius + strokeWidth) * 2

        if (isBusy) {
            // Each branch opens a group under its own key and closes it with
            // endReplaceableGroup(), so the two must stay paired.
            composerImpl.startReplaceableGroup(-2035147035)
            CircularProgressIndicator(modifier.size(contentSize), color, strokeWidth, 0L, 0, composerImpl, 390, 24)
            composerImpl.endReplaceableGroup()
        } else {
            composerImpl.startReplaceableGroup(-2035146781)

            val sizedModifier = modifier.size(contentSize)

            ProgressCanvas(label as ProgressState, color, sizedModifier, composerImpl, 392)
            composerImpl.endReplaceableGroup()
        }

        composerImpl.endReplaceableGroup(); composerImpl.endNode(); composerImpl.endReplaceableGroup(); composerImpl.endReplaceableGroup()

    }
}
