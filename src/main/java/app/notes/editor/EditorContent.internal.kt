/*
 * For each note in activity, emits a padded layout node straight through the composer and fills it
 * with a Card whose content is an EditorContent of kind 1 for that note. It also receives the item
 * scope, the click handler and the long-click handler. Groups and the node are opened and closed
 * in matched order for each note.
 */
package app.notes.editor

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Card
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import app.notes.entries.NoteEntry
import app.ui.state.Dimens

// Kind 2 of EditorContent, moved out of EditorContent.kt: the inlined Box needs Compose internals
// with no public equivalent (ComposeUiNode, modifierMaterializerOf, rememberBoxMeasurePolicy,
// invalidApplier, the Updater and SkippableUpdater constructors).
internal fun EditorContent.noteCardBoxes(modifier: Modifier, composer: Composer) {
    // Each note gets its own node, so an empty list emits nothing.
    for (note in activity as List<NoteEntry>) {
        val scopeInit = modifier.padding(Dimens.cardPadding)
        val scopeComposer = composer
        scopeComposer.startReplaceableGroup(733328855)
        // Children are placed at the top start, and minimum constraints are not passed on to them.
        val measurePolicy = rememberBoxMeasurePolicy(Alignment.TopStart, false, scopeComposer, 0)
        scopeComposer.startReplaceableGroup(-1323940314)
        val scopeCurrentValue = scopeComposer.compoundKeyHash
        val layoutDirection = scopeComposer.currentCompositionLocalMap
        val composeUiNode = ComposeUiNode.Constructor
        val modifierComposeValue = modifierMaterializerOf(scopeInit)
        // A node can only be emitted through an Applier, so composition stops here without one.
        if (scopeComposer.applier !is Applier<*>) {
            invalidApplier()
            throw NullPointerException()
        }
        scopeComposer.startReusableNode()
        // The node is created the first time and reused when the composition runs again.
        if (scopeComposer.inserting) {
            scopeComposer.createNode(composeUiNode)
        } else {
            scopeComposer.useNode()
        }
        // The measure policy and composition locals are set on the node on every pass.
        Updater<ComposeUiNode>(scopeComposer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(scopeComposer).set(layoutDirection, ComposeUiNode.SetResolvedCompositionLocals)
        val compareSetCurrentValue = ComposeUiNode.SetCompositeKeyHash
        // The value is written again only when inserting is set or the stored value differs,
        // so an unchanged value costs no update.
        if (scopeComposer.inserting || scopeComposer.rememberedValue() != scopeCurrentValue) {
            scopeComposer.updateRememberedValue(scopeCurrentValue); scopeComposer.apply(scopeCurrentValue, compareSetCurrentValue)
        }
        // This applies the padded modifier to the node just emitted.
        modifierComposeValue.invoke(SkippableUpdater(scopeComposer), scopeComposer, 0)
        scopeComposer.startReplaceableGroup(2058660585)
        // extra, state and handler must already hold these types, or the casts throw.
        val onLongClick = extra as Function1<*, *>
        val itemScope = state as LazyItemScope
        val onClick = handler as Function1<*, *>
        val content = composableLambda(
            scopeComposer,
            -524320512,
            true,
            EditorContent(itemScope, note, onClick, onLongClick, 1),
        )
        Card(null, null, 0L, 0L, null, 0.0f, content, scopeComposer, 1572864, 63)
        // This closes the inner group, the node and then the two outer groups, the reverse of
        // their opening order.
        scopeComposer.endReplaceableGroup(); scopeComposer.endNode(); scopeComposer.endReplaceableGroup(); scopeComposer.endReplaceableGroup()
    }
}
