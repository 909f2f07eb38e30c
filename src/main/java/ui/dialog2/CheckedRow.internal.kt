package ui.dialog2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.material.TextButton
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
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.sp
import app.ui.screen.ComposableBlockLambda

// The body of CheckedRow, moved out of CheckedRow.kt: the inlined Row and Column need Compose
// internals with no public equivalent (ComposeUiNode, modifierMaterializerOf, rowMeasurePolicy,
// columnMeasurePolicy, invalidApplier, the Updater and SkippableUpdater constructors).
internal fun checkedRowContent(
    checked: Boolean,
    onCheckedChange: () -> Unit,
    label: String?,
    text: AnnotatedString,
    onClick: () -> Unit,
    composer: Composer
) {
    // Row: checkbox on the left, text column on the right
    val modifier = Modifier
    val padding = modifier.padding(8f, 0f, 16f, 0f)
    val alignment = Alignment.CenterVertically
    val p = composer
    p.startReplaceableGroup(693286680)
    val rowPolicy = rowMeasurePolicy(Arrangement.Start, alignment, p, 0)
    p.startReplaceableGroup(-1323940314)
    val densityIndex = p.compoundKeyHash
    val rowCompositionLocals = p.currentCompositionLocalMap
    val setRowNode = ComposeUiNode.Constructor
    val rowApplier = modifierMaterializerOf(padding)
    // The applier check runs once and its result is reused for the column, so both call
    // invalidApplier() under the same condition
    val change = p.applier is Applier<*>
    if (!change) {
        invalidApplier()
    }
    p.startReusableNode()
    if (p.inserting) {
        p.createNode(setRowNode)
    } else {
        p.useNode()
    }
    val setRowPolicy = ComposeUiNode.SetMeasurePolicy
    Updater<ComposeUiNode>(p).set(rowPolicy, setRowPolicy)
    val setRowLocals = ComposeUiNode.SetResolvedCompositionLocals
    Updater<ComposeUiNode>(p).set(rowCompositionLocals, setRowLocals)
    val setDensity = ComposeUiNode.SetCompositeKeyHash
    // The key hash is only updated when p.inserting is set or p.rememberedValue() differs from
    // the value read before the node was started
    if (p.inserting || p.rememberedValue() != densityIndex) {
        p.updateRememberedValue(densityIndex); p.apply(densityIndex, setDensity)
    }
    rowApplier(SkippableUpdater(p), p, 0); p.startReplaceableGroup(2058660585)
    Checkbox(checked, { onCheckedChange() }, null, false, null, null, p, 0, 60)
    val label = label
    // Bottom padding is 12 only when no label follows; with a label it is 0 and the button
    // sits directly below the text
    val textPadding = modifier.padding(4f, 12f, 0f, if (label == null) 12f else 0f)
    // The column repeats the row's setup sequence with its own policy, locals and padding
    p.startReplaceableGroup(-483455358)
    val columnPolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, p, 0)
    p.startReplaceableGroup(-1323940314)
    val columnDensityIndex = p.compoundKeyHash
    val columnLocals = p.currentCompositionLocalMap
    val columnApplier = modifierMaterializerOf(textPadding)
    if (!change) {
        invalidApplier()
    }
    p.startReusableNode()
    if (p.inserting) {
        // The column node uses the same setRowNode factory; only policy, locals and
        // padding differ from the row
        p.createNode(setRowNode)
    } else {
        p.useNode()
    }
    Updater<ComposeUiNode>(p).set(columnPolicy, setRowPolicy)
    Updater<ComposeUiNode>(p).set(columnLocals, setRowLocals)
    if (p.inserting || p.rememberedValue() != columnDensityIndex) {
        p.updateRememberedValue(columnDensityIndex); p.apply(columnDensityIndex, setDensity)
    }
    columnApplier(SkippableUpdater(p), p, 0); p.startReplaceableGroup(2058660585)
    val textSize = 22.sp
    Text(text, null, 0L, 0L, null, null, null, 0L, null, null, textSize, 0, false, 0, 0, null, null, null, p, 0, 6, 261118)
    p.startReplaceableGroup(1137891286)
    // The button under the text is only shown when there is a label
    if (label != null) {
        TextButton(onClick, null, false, null, null, null, null, null, PaddingValues(), composableLambda(p, -1722861001, true, ComposableBlockLambda(label, 10)), p, 905969664, 254)
    }
    // The column is closed first and then the row, the reverse of the order they were
    // opened
    p.endReplaceableGroup(); p.endReplaceableGroup(); p.endNode(); p.endReplaceableGroup()
    p.endReplaceableGroup(); p.endReplaceableGroup(); p.endNode(); p.endReplaceableGroup()
    p.endReplaceableGroup()
}
