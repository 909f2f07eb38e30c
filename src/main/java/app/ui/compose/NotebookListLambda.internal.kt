package app.ui.compose

import ads.view.ClickCallbackLambda
import screen.Spacing
import theme.Dimens
import app.richcontent.AppHelpers
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.runtime.invalidApplier
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Button
import androidx.compose.foundation.layout.columnMeasurePolicy

// FlowColumn of NotebookListLambda, moved out of NotebookListLambda.kt: the inlined Column needs
// Compose internals with no public equivalent (columnMeasurePolicy, ComposeUiNode,
// modifierMaterializerOf, invalidApplier, the Updater and SkippableUpdater constructors).
internal fun NotebookListLambda.FlowColumn(
    logs: AnnotatedString,
    composer: Composer,
    changed: Int,
) {
    var index = changed
    // When changed has none of the bits under 14 set, they are filled from changed(logs): 4 when it
    // returns true, otherwise 2.
    if ((changed and 14) == 0) {
        val intValue = if ((composer).changed(logs)) 4 else 2
        index = index or intValue
    }

    // Skips only when the bits under 91 equal exactly 18 and skipping is true. The merged index is
    // tested here, not the raw changed.
    if ((index and 91) == 18 && (composer).skipping) {
        composer.skipToGroupEnd()
    } else {
        val base = Modifier
        val modifier =
            (base.verticalScroll(rememberScrollState(0, composer, 0, 1))).padding(Dimens.screenPadding(composer))
        val target = composer
        target.startReplaceableGroup(-483455358)
        val measurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, target, 0)
        target.startReplaceableGroup(-1323940314)
        val keyHash = target.compoundKeyHash
        val localMap = target.currentCompositionLocalMap
        val factory = ComposeUiNode.Constructor
        val materialized = modifierMaterializerOf(modifier)
        // The layout node can only be emitted through the expected applier.
        if (target.applier !is Applier) {
            invalidApplier()
        }
        target.startReusableNode()
        if (target.inserting) {
            target.createNode(factory)
        } else {
            target.useNode()
        }
        Updater<ComposeUiNode>(target).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(target).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
        val setKeyHash = ComposeUiNode.SetCompositeKeyHash
        // The key hash is written on first insertion or when the stored value differs from P,
        // so nodes whose hash is unchanged skip the update.
        if (target.inserting || target.rememberedValue() != keyHash) {
            target.updateRememberedValue(keyHash); target.apply(keyHash, setKeyHash)
        }
        materialized(SkippableUpdater(target), target, 0); target.startReplaceableGroup(2058660585)
        val content = ComposableLambdas.buttonContent
        Button(onItemClick, null, false, null, null, null, null, null, null, content, target, 805306368, 510)
        Spacing.spacer(target, base.padding(vertical = Dimens.spacing))
        // Only the bits under 14 of index, which describe logs, are passed on to the text
        // call.
        Text(
            logs,
            null,
            0L,
            0L,
            null,
            null,
            null,
            0L,
            null,
            null,
            20.sp,
            0,
            false,
            0,
            0,
            null,
            null,
            null,
            target,
            index and 14,
            6,
            261118,
        )
        target.endReplaceableGroup(); target.endNode(); target.endReplaceableGroup(); target.endReplaceableGroup()
    }
}
