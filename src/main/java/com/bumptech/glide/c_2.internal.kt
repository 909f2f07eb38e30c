/*
 * Compose layout helpers, a LiveData bridge and key-event dispatch. The composable functions build
 * their Row, Column and Box nodes directly on the Composer. Each opens replaceable groups and
 * reads the measure policy, composite key hash and composition locals. It then calls createNode on
 * insert or useNode on recomposition, writes the values through Updater and runs the modifier
 * materializer. A run of end calls closes the groups and node in the reverse of the opening order.
 * Click, focus and change handlers sit in remembered slots and are rebuilt only when their inputs
 * report a change or the slot is Composer.Empty. minLinesConstrainer and the key-event functions
 * keep state between calls in one shared MinLinesConstrainer and in file-level reflection results.
 */
package com.bumptech.glide

// Pieces of c_2 moved out because they need library internals with no public equivalent:
// the inlined Row/Column/Box of the composables (ComposeUiNode, modifierMaterializerOf,
// row/column/box measure policies, invalidApplier, the Updater and SkippableUpdater constructors,
// createTransitionAnimation, LocalColors, LocalShapes), foundation's MinLinesConstrainer, pager and
// lazy-layout prefetch internals, the runtime SlotWriter, and androidx.core's key-event dispatch
// (KeyEventDispatcher, ViewCompat.UnhandledKeyEventManager).

import android.app.ActionBar
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.Window
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.createTransitionAnimation
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.VerticalAlignElement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.layout.LazyLayoutItemContentFactory
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetcher
import androidx.compose.foundation.pager.PageInfo
import androidx.compose.foundation.pager.PagerScrollPosition
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.modifiers.MinLinesConstrainer
import androidx.compose.material.Colors
import androidx.compose.material.ElevationOverlay
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.FloatingActionButtonDefaults
import androidx.compose.material.LocalAbsoluteElevation
import androidx.compose.material.LocalColors
import androidx.compose.material.LocalContentColor
import androidx.compose.material.LocalElevationOverlay
import androidx.compose.material.LocalShapes
import androidx.compose.material.Shapes
import androidx.compose.material.Text
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.SlotWriter
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.layout.SubcomposeLayoutState
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.resolveDefaults
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.KeyEventDispatcher
import androidx.core.view.ViewCompat
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.ref.WeakReference
import kotlin.math.roundToInt
import D6.m_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.compose.runtime.DisposableEffect

// KeyEventDispatcher's reflection caches (used by dispatchKeyEvent).
private var actionBarFieldsFetched: Boolean = false
/**
 * Looked up by name on the action bar's class the first time a menu key reaches dispatchKeyEvent.
 * It stays null when that class has no public onMenuKeyEvent(KeyEvent), and the menu key then
 * falls through to the window.
 */
private var actionBarOnMenuKeyMethod: Method? = null
/**
 * Set once the first lookup has run, whether or not it found the field, so later key events do not
 * search for it again.
 */
private var dialogFieldsFetched: Boolean = false
/**
 * Dialog's declared mOnKeyListener field, made accessible so the listener can be read from any
 * Dialog; null when the lookup failed.
 */
private var dialogKeyListenerField: Field? = null

/**
 * Returns [cached] or the most recently created instance when it was made for the same
 * inputs; otherwise creates a new instance and remembers it.
 */
internal fun minLinesConstrainer(
    cached: MinLinesConstrainer?,
    layoutDirection: LayoutDirection,
    paramStyle: TextStyle,
    density: Density,
    fontFamilyResolver: FontFamily.Resolver,
): MinLinesConstrainer {
    // A match needs the same layoutDirection and fontFamilyResolver instances, an equal style and
    // an equal density value. Only Density.density is compared, so two densities that differ only
    // in fontScale still match. A null cached fails the test at once.
    val cacheInitialized = cached != null && layoutDirection === cached.layoutDirection &&
        paramStyle == cached.inputTextStyle && density.density == cached.density.density &&
        fontFamilyResolver === cached.fontFamilyResolver

    // cached is non-null here because the match test begins with cached != null, so !! cannot
    // throw.
    if (cacheInitialized) return cached!!
    // last is one slot shared by all callers and holds the instance most recently built below. A
    // caller whose own cached value is stale still gets last when its inputs equal last's.
    val last = MinLinesConstrainer.last
    if (last != null && layoutDirection === last.layoutDirection && paramStyle == last.inputTextStyle &&
        density.density == last.density.density && fontFamilyResolver === last.fontFamilyResolver
    ) {
        return last
    }

    // No match, so a new instance is built with the style after resolveDefaults for this
    // layoutDirection. For example, two calls with equal inputs and cached null build once, and
    // the second call returns last.
    return MinLinesConstrainer(
        layoutDirection,
        resolveDefaults(paramStyle, layoutDirection),
        density,
        fontFamilyResolver
    ).also {
        // Stored before it is returned and replaces the previous last, so a call with other inputs
        // evicts it for every caller.
        MinLinesConstrainer.last = it
    }
}

/**
 * Closes groups in writer until targetPosition lies strictly between the current parent and the
 * end of the current group, or until parent and target are both 0. Each pass skips to the end of
 * the open group, calls applier.up() when that group is a node, and then ends it. The applier
 * therefore climbs one level for each node group the writer leaves.
 */
internal fun moveWriterTo(writer: SlotWriter, applier: Applier<*>, targetPosition: Int) {
    while (true) {
        val parent = writer.parent
        // Example: parent 10, currentGroupEnd 20 and target 15 return at once. Target 25 or target
        // 10 closes a group and tests again. Target 0 stops only once parent reaches 0.
        if (targetPosition > parent && targetPosition < writer.currentGroupEnd || parent == 0 && targetPosition == 0) {
            return
        }
        writer.skipToGroupEnd()
        val current = writer.parent
        if (writer.isNode(current)) applier.up()
        writer.endGroup()
    }
}

/**
 * Title bar: a full-width row 56 dp high with a background color resource and horizontal padding
 * of L7.p_2.g dp. It holds a single 18 sp string resource drawn in a second color resource.
 */
internal fun titleBarContent(changed: Int, composer: Composer) {
    val composerImpl = composer
    composerImpl.startRestartGroup(674156733)
    // Skips only when changed is 0 and the composer allows skipping. The bar has no parameters of
    // its own, so any nonzero changed from the caller recomposes it.
    if (changed == 0 && composerImpl.skipping) {
        composerImpl.skipToGroupEnd()
    } else {
        val modifier = Modifier.fillMaxWidth(1.0f).height(56.dp)
            .background(colorResource(2131099677, composerImpl), RectangleShape)
            .padding(horizontal = Dp(L7.p_2.g))
        // Row block: group 693286680 carries the measure policy, group -1323940314 wraps the node,
        // and group 2058660585 holds the children. The closing line further down must end them in
        // reverse order around endNode. A missing or reordered end call leaves the composer's
        // group stack unbalanced.
        composerImpl.startReplaceableGroup(693286680)
        val measurePolicy = rowMeasurePolicy(Arrangement.Start, Alignment.Top, composerImpl)
        composerImpl.startReplaceableGroup(-1323940314)
        val compositeKeyHash = composerImpl.compoundKeyHash
        val localMap = composerImpl.currentCompositionLocalMap
        val constructor = ComposeUiNode.Constructor
        val materialized = modifierMaterializerOf(modifier)
        if (composerImpl.applier !is Applier<*>) {
            invalidApplier()
        }
        composerImpl.startReusableNode()
        // The first composition creates the node from ComposeUiNode.Constructor, and later
        // compositions reuse the node already at this position. The Updater writes below apply in
        // either case.
        if (composerImpl.inserting) {
            composerImpl.createNode(constructor)
        } else {
            composerImpl.useNode()
        }
        // Updater.set writes a value to the node only on insert or when it differs from the one
        // stored, so an unchanged measure policy or local map costs nothing on recomposition.
        Updater<ComposeUiNode>(composerImpl).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(composerImpl).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
        val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
        // The hash is always written on insert, and otherwise only when the remembered slot holds
        // a different hash. The slot is updated first, so the next pass compares against the new
        // value.
        if (composerImpl.inserting || composerImpl.rememberedValue() != compositeKeyHash) {
            composerImpl.updateRememberedValue(compositeKeyHash); composerImpl.apply(compositeKeyHash, setCompositeKeyHash)
        }
        // The materializer applies the row's modifier to the node, and the children group
        // 2058660585 opens right after it.
        materialized.invoke(SkippableUpdater(composerImpl), composerImpl, 0)
        composerImpl.startReplaceableGroup(2058660585)
        val element = VerticalAlignElement()
        val title = stringResource(2131886124, composerImpl)
        val fontSize = 18.sp
        // The title's only modifier is the VerticalAlignElement built above.
        Text(
            title, element, colorResource(2131100579, composerImpl), fontSize, null, null, null, 0L, null, null,
            0L, 0, false, 0, 0, null, null, composerImpl, 3072, 0, 131056
        )
        // Ends the children group, the node, the -1323940314 group and the row's 693286680 group,
        // the reverse of the opening order.
        composerImpl.endReplaceableGroup(); composerImpl.endNode(); composerImpl.endReplaceableGroup(); composerImpl.endReplaceableGroup()
    }
    // When endRestartGroup returns a scope, U6.y_2 built from changed is registered as the code
    // that reruns this bar. A null scope registers nothing.
    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        scope.updateScope(U6.y_2(changed, 1))
    }
}

/**
 * Expandable action button: a column aligned to End holding, while expanded, one mini button per
 * item with a 20 dp spacer after each, and then the main button. The remembered COLLAPSED or
 * EXPANDED state drives one transition with three animations: alpha from 0 to 1, elevation from 0
 * to 2 dp, and rotation from 0 to 45. This function only reads fabState and hands it to the
 * handlers built below.
 */
internal fun expandableFabContent(
    modifier: Modifier,
    icon: ImageVector?,
    contentDescription: String,
    items: List<*>?,
    showLabels: Boolean,
    onMainFabClick: () -> Unit,
    onMiniFabClick: (Any?) -> Unit,
    composer: Composer,
    changed: Int,
    defaults: Int,
) {
    val composerImpl = composer
    composerImpl.startRestartGroup(1632269207)
    var labelsVisible = showLabels
    // Bit 0x10 of defaults overrides showLabels with true. The restart lambda at the end receives
    // labelsVisible, not showLabels.
    if ((defaults and 0x10) != 0) {
        labelsVisible = true
    }
    composerImpl.startReplaceableGroup(-1442014761)
    // Remembered once at this position and started as COLLAPSED. Later compositions read the same
    // MutableState, so its value survives recomposition.
    var remembered = composerImpl.rememberedValue()
    val empty = Composer.Empty
    if (remembered === empty) {
        remembered = mutableStateOf(N7.e_2.COLLAPSED, structuralEqualityPolicy())
        composerImpl.updateRememberedValue(remembered)
    }
    val fabState: MutableState<Any?> = remembered as MutableState<Any?>
    composerImpl.endReplaceableGroup()
    // The transition targets fabState.value. A change of that value starts the three animations
    // below from whatever the transition currently shows.
    val transition = updateTransition(fabState.value as N7.e_2, "transition", composerImpl, 48, 0)

    composerImpl.startReplaceableGroup(-1338768149)
    val floatConverter = Float.VectorConverter
    composerImpl.startReplaceableGroup(-142660079)
    val currentForAlpha = transition.currentState as N7.e_2
    composerImpl.startReplaceableGroup(-1716045223)
    val expanded = N7.e_2.EXPANDED
    // Alpha is 1 when EXPANDED and 0 for any other state, animated with a 50 ms tween. The initial
    // and target values follow the same rule, read from currentState and targetState.
    val initialAlpha = if (currentForAlpha == expanded) 1.0f else 0.0f
    composerImpl.endReplaceableGroup()
    val targetStateHolder = transition
    val targetForAlpha = targetStateHolder.targetState as N7.e_2
    composerImpl.startReplaceableGroup(-1716045223)
    val targetAlpha = if (targetForAlpha != expanded) 0.0f else 1.0f
    composerImpl.endReplaceableGroup()
    transition.segment
    composerImpl.startReplaceableGroup(1172113772)
    val alphaSpec = tween(50)
    composerImpl.endReplaceableGroup()
    val alpha = createTransitionAnimation(transition, initialAlpha, targetAlpha, alphaSpec, floatConverter, composerImpl)
    composerImpl.endReplaceableGroup()
    composerImpl.endReplaceableGroup()

    composerImpl.startReplaceableGroup(184732935)
    val dpConverter = Dp.VectorConverter
    composerImpl.startReplaceableGroup(-142660079)
    val currentForElevation = transition.currentState as N7.e_2
    composerImpl.startReplaceableGroup(1085509917)
    // Elevation is 2 dp when EXPANDED and 0 otherwise, also over a 50 ms tween.
    val initialElevation = if (currentForElevation == expanded) 2f else 0f
    composerImpl.endReplaceableGroup()
    val initialElevationDp = Dp(initialElevation)
    val targetForElevation = targetStateHolder.targetState as N7.e_2
    composerImpl.startReplaceableGroup(1085509917)
    val targetElevation = if (targetForElevation == expanded) 2f else 0f
    composerImpl.endReplaceableGroup()
    val targetElevationDp = Dp(targetElevation)
    transition.segment
    composerImpl.startReplaceableGroup(2007985916)
    val elevationSpec = tween(50)
    composerImpl.endReplaceableGroup()
    val elevation = createTransitionAnimation(
        transition, initialElevationDp, targetElevationDp, elevationSpec, dpConverter, composerImpl
    )
    composerImpl.endReplaceableGroup()
    composerImpl.endReplaceableGroup()

    composerImpl.startReplaceableGroup(-1338768149)
    composerImpl.startReplaceableGroup(-142660079)
    val currentForRotation = transition.currentState as N7.e_2
    composerImpl.startReplaceableGroup(-1412172563)
    // Rotation is 45 when EXPANDED and 0 otherwise. It is animated with a default spring rather
    // than a tween, so its timing differs from the alpha and elevation animations.
    val initialRotation = if (currentForRotation == expanded) 45.0f else 0.0f
    composerImpl.endReplaceableGroup()
    val targetForRotation = targetStateHolder.targetState as N7.e_2
    composerImpl.startReplaceableGroup(-1412172563)
    val targetRotation = if (targetForRotation != expanded) 0.0f else 45.0f
    composerImpl.endReplaceableGroup()
    transition.segment
    composerImpl.startReplaceableGroup(-522164544)
    val rotationSpec = spring()
    composerImpl.endReplaceableGroup()
    val rotation = createTransitionAnimation(transition, initialRotation, targetRotation, rotationSpec, floatConverter, composerImpl)
    composerImpl.endReplaceableGroup()
    composerImpl.endReplaceableGroup()

    // Column with its children aligned to End. Its node setup follows the title bar's row
    // sequence, with group -483455358 in place of 693286680.
    val alignment = Alignment.End
    composerImpl.startReplaceableGroup(-483455358)
    val measurePolicy = columnMeasurePolicy(Arrangement.Top, alignment, composerImpl)
    composerImpl.startReplaceableGroup(-1323940314)
    val compositeKeyHash = composerImpl.compoundKeyHash
    val localMap = composerImpl.currentCompositionLocalMap
    val constructor = ComposeUiNode.Constructor
    val materialized = modifierMaterializerOf(modifier)
    if (composerImpl.applier !is Applier<*>) {
        invalidApplier()
    }
    composerImpl.startReusableNode()
    if (composerImpl.inserting) {
        composerImpl.createNode(constructor)
    } else {
        composerImpl.useNode()
    }
    Updater<ComposeUiNode>(composerImpl).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
    Updater<ComposeUiNode>(composerImpl).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
    if (composerImpl.inserting || composerImpl.rememberedValue() != compositeKeyHash) {
        composerImpl.updateRememberedValue(compositeKeyHash); composerImpl.apply(compositeKeyHash, setCompositeKeyHash)
    }
    materialized(SkippableUpdater(composerImpl), composerImpl, 0); composerImpl.startReplaceableGroup(2058660585)
    composerImpl.startReplaceableGroup(-1052000361)
    // Mini buttons exist while either the transition's current state or fabState is EXPANDED. On
    // collapse, fabState turns COLLAPSED first, so the buttons stay while alpha runs down to 0 and
    // leave when the transition settles. On expand, they appear as soon as fabState changes.
    if (transition.currentState == expanded || fabState.value as N7.e_2 == expanded) {
        // items must be non-null whenever the column is expanded, since items!! throws otherwise.
        // A collapsed column never reads items.
        for (item in items!!) {
            val miniFab = item as N7.a_2
            // Every mini button in one composition reads the same animated alpha and elevation
            // values.
            val itemAlpha = (alpha.value as Number).toFloat()
            val itemElevation = (elevation.value as Dp).value
            composerImpl.startReplaceableGroup(1595721425)
            // Trace of the three bits of changed at 0x380000: values 2 or 6 rebuild the handler at
            // once, values 0, 4, 5 and 7 ask composer.changed(onMiniFabClick), and values 1 and 3
            // keep the stored handler. An Empty slot builds a handler in any case. The handler
            // also captures fabState.
            val clickChanged =
                ((changed and 0x380000) xor 0x180000) > 1048576 && composerImpl.changed(onMiniFabClick) ||
                    (changed and 0x180000) == 1048576
            var clickHandler = composerImpl.rememberedValue()
            if (clickChanged || clickHandler === empty) {
                clickHandler = E7.g_2(1, onMiniFabClick, fabState)
                composerImpl.updateRememberedValue(clickHandler)
            }
            val onItemClick = clickHandler as (Any?) -> Unit
            composerImpl.endReplaceableGroup()
            // The flags for e move the bits of changed at 0xe000 down three places into 0x1c00 and
            // always set 8. For example, changed 0x4000 gives 0x800 or 8, which is 0x808.
            e(miniFab, itemAlpha, itemElevation, labelsVisible, onItemClick, composerImpl, ((changed shr 3) and 0x1c00) or 8)
            Spacer(Modifier.height(20.dp), composerImpl, 6)
        }
    }
    composerImpl.endReplaceableGroup()
    composerImpl.startReplaceableGroup(-1051985238)
    // The main handler is rebuilt when the transition changed, or when the bits at 0x70000 call
    // for it by the same trace as the mini-button test, using 0x30000 and 131072. Infix or
    // evaluates both sides, so composer.changed(transition) runs on every composition and the slot
    // sequence stays fixed.
    val mainChanged = composerImpl.changed(transition) or
        (((changed and 0x70000) xor 0x30000) > 131072 && composerImpl.changed(onMainFabClick) ||
            (changed and 0x30000) == 131072)
    var mainHandler = composerImpl.rememberedValue()
    if (mainChanged || mainHandler === empty) {
        mainHandler = N6.g_2(transition, 2, onMainFabClick, fabState)
        composerImpl.updateRememberedValue(mainHandler)
    }
    val primaryAction = mainHandler as () -> Unit
    composerImpl.endReplaceableGroup()
    composerImpl.startReplaceableGroup(-1051976582)
    // This handler depends only on the transition and fabState, with no part for onMainFabClick.
    // It is rebuilt only when changed(transition) reports a change.
    val transitionChanged = composerImpl.changed(transition)
    var secondaryHandler = composerImpl.rememberedValue()
    if (transitionChanged || secondaryHandler === empty) {
        secondaryHandler = N6.r_2(1, transition, fabState)
        composerImpl.updateRememberedValue(secondaryHandler)
    }
    val secondaryAction = secondaryHandler as () -> Unit
    composerImpl.endReplaceableGroup()
    // d receives both handlers and, as content, a composable lambda keyed 706419989 and built from
    // icon, contentDescription and the rotation animation.
    d(
        primaryAction,
        secondaryAction,
        composableLambda(composerImpl, 706419989, N6.h_2(icon, 1, contentDescription, rotation)),
        composerImpl,
        384
    )
    // Ends the children group, the column node and the column's two outer groups, in reverse order
    // of opening.
    composerImpl.endReplaceableGroup()
    composerImpl.endNode()
    composerImpl.endReplaceableGroup()
    composerImpl.endReplaceableGroup()
    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        // The restart lambda carries labelsVisible rather than showLabels, so a rerun keeps the
        // value chosen after defaults were applied.
        scope.updateScope(N7.b_2(
            modifier, icon, contentDescription, items, labelsVisible, onMainFabClick, onMiniFabClick,
            changed, defaults
        ))
    }
}

/**
 * Round button with corners of 50 percent, a shadow, the theme's secondary color, and elevation
 * from FloatingActionButtonDefaults for a remembered interaction source. A tap goes to the handler
 * built from primaryAction and a long press to the one built from secondaryAction. content is
 * drawn inside a Box with LocalContentColor set to the color that contentColorFor pairs with the
 * container.
 */
internal fun clickableFabContent(primaryAction: () -> Unit, secondaryAction: () -> Unit, content: (Composer, Int) -> Unit, composer: Composer, changed: Int) {
    val composerImpl = composer
    composerImpl.startRestartGroup(1457126703)
    // Each parameter has three bits in changed: 0xe, 0x70 and 0x380. When the caller left a field
    // at 0, the composer compares the instance and records 4, 32 or 256 for a change, or 2, 16 or
    // 128 for none. Bits the caller set are kept as they are.
    var dirty = if ((changed and 0xe) == 0) {
        (if (composerImpl.changedInstance(primaryAction)) 4 else 2) or changed
    } else {
        changed
    }
    if ((changed and 0x70) == 0) {
        dirty = dirty or (if (composerImpl.changedInstance(secondaryAction)) 32 else 16)
    }
    val dirtyAll = if ((changed and 0x380) == 0) dirty or (if (composerImpl.changedInstance(content)) 256 else 128) else dirty
    // Skips when all three fields read 2 or 6 and bit 0 is clear. With changed 0 and nothing
    // changed, dirtyAll is 2 or 16 or 128 = 146, so the body is skipped. A new primaryAction gives
    // 148, and 148 and 0x2db is 144, so the body runs.
    if ((dirtyAll and 0x2db) == 146 && composerImpl.skipping) {
        composerImpl.skipToGroupEnd()
    } else {
        composerImpl.startReplaceableGroup(1467354558)
        val remembered = composerImpl.rememberedValue()
        val empty = Composer.Empty
        // Remembered on first composition and never replaced, so press state carries across
        // recompositions and feeds the elevation below.
        val interactionSource = (if (remembered === empty) MutableInteractionSource().also { composerImpl.updateRememberedValue(it) } else remembered) as MutableInteractionSource
        composerImpl.endReplaceableGroup()
        val elevation = (FloatingActionButtonDefaults.elevation(composer = composerImpl).elevation(interactionSource, composerImpl, 6).value as Dp).value
        val overlay = composerImpl.consume(LocalElevationOverlay) as ElevationOverlay?
        val absoluteElevation = (composerImpl.consume(LocalAbsoluteElevation) as Dp).value + elevation
        val shapes = (composerImpl.consume(LocalShapes) as Shapes).small
        val cornerSize = CornerSize(50)
        val shape = RoundedCornerShape(cornerSize, cornerSize, cornerSize, cornerSize)
        val colors = LocalColors
        var containerColor = (composerImpl.consume(colors) as Colors).secondary
        composerImpl.startReplaceableGroup(1467369401)
        // The elevation overlay applies only when the secondary color equals the surface color and
        // an overlay is provided. Otherwise secondary is used as is.
        if (containerColor == (composerImpl.consume(colors) as Colors).surface && overlay != null) {
            containerColor = overlay.apply(containerColor, absoluteElevation, composerImpl, 512)
        }
        composerImpl.endReplaceableGroup()
        val contentColor = contentColorFor(containerColor, composerImpl)
        // Shadow, then background, then clip, each with the one round shape built above, in that
        // order.
        val shaped = Modifier.shadow(Dp(elevation), shape, false).background(containerColor, shape).clip(shape)
        composerImpl.startReplaceableGroup(1467385352)
        // Rebuilt only when dirtyAll records exactly 32 for secondaryAction, the value set when
        // the composer saw a new instance. A caller-set field such as 48 keeps the stored handler.
        val secondaryChanged = (dirtyAll and 0x70) == 32
        var secondaryHandler = composerImpl.rememberedValue()
        if (secondaryChanged || secondaryHandler === empty) {
            secondaryHandler = I6.l_2(11, secondaryAction)
            composerImpl.updateRememberedValue(secondaryHandler)
        }
        val onSecondary = secondaryHandler as () -> Unit
        composerImpl.endReplaceableGroup()
        composerImpl.startReplaceableGroup(1467384420)
        // Same rule for primaryAction, with the value 4 in the 0xe field.
        val primaryChanged = (dirtyAll and 0xe) == 4
        var primaryHandler = composerImpl.rememberedValue()
        if (primaryChanged || primaryHandler === empty) {
            primaryHandler = I6.l_2(12, primaryAction)
            composerImpl.updateRememberedValue(primaryHandler)
        }
        val onPrimary = primaryHandler as () -> Unit
        composerImpl.endReplaceableGroup()
        val clickableModifier = shaped.combinedClickable(onLongClick = onSecondary, onClick = onPrimary)
        composerImpl.startReplaceableGroup(733328855)
        // Box measure policy with TopStart alignment and propagated minimum constraints. Its node
        // setup follows the title bar's row sequence, with group 733328855.
        val measurePolicy = rememberBoxMeasurePolicy(Alignment.TopStart, true, composerImpl)
        composerImpl.startReplaceableGroup(-1323940314)
        val compositeKeyHash = composerImpl.compoundKeyHash
        val localMap = composerImpl.currentCompositionLocalMap
        val constructor = ComposeUiNode.Constructor
        val materialized = modifierMaterializerOf(clickableModifier)
        if (composerImpl.applier !is Applier<*>) {
            invalidApplier()
        }
        composerImpl.startReusableNode()
        if (composerImpl.inserting) {
            composerImpl.createNode(constructor)
        } else {
            composerImpl.useNode()
        }
        Updater<ComposeUiNode>(composerImpl).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(composerImpl).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
        val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
        if (composerImpl.inserting || composerImpl.rememberedValue() != compositeKeyHash) {
            composerImpl.updateRememberedValue(compositeKeyHash); composerImpl.apply(compositeKeyHash, setCompositeKeyHash)
        }
        materialized(SkippableUpdater(composerImpl), composerImpl, 0); composerImpl.startReplaceableGroup(2058660585)
        // Provides contentColor as LocalContentColor to content, which is wrapped in a composable
        // lambda keyed -1964457483.
        CompositionLocalProvider(
            LocalContentColor.provides(contentColor),
            composableLambda(composerImpl, -1964457483, N7.d_2(content, 1)),
            composerImpl,
            48
        )
        composerImpl.endReplaceableGroup(); composerImpl.endNode(); composerImpl.endReplaceableGroup(); composerImpl.endReplaceableGroup()
    }
    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        // The restart lambda receives changed as it was passed in, not dirtyAll.
        scope.updateScope(H7.c_2(primaryAction, secondaryAction, content, changed, 5))
    }
}

/**
 * Mini button row, padded 12 dp at the end and centered vertically: an optional label, then a 32
 * dp button in the theme's secondary color. The label animates toward alpha and elevation, while
 * the button uses alpha directly.
 */
internal fun miniFabContent(
    item: N7.a_2,
    alpha: Float,
    elevation: Float,
    showLabel: Boolean,
    onClick: (Any?) -> Unit,
    composer: Composer,
    changed: Int,
) {
    val composerImpl = composer
    composerImpl.startRestartGroup(-1558187427)
    val verticalAlignment = Alignment.CenterVertically
    val emptyModifier = Modifier
    val rowModifier = emptyModifier.padding(end = 12.dp)
    composerImpl.startReplaceableGroup(693286680)
    val measurePolicy = rowMeasurePolicy(Arrangement.Start, verticalAlignment, composerImpl)
    composerImpl.startReplaceableGroup(-1323940314)
    val compositeKeyHash = composerImpl.compoundKeyHash
    val localMap = composerImpl.currentCompositionLocalMap
    val constructor = ComposeUiNode.Constructor
    val materialized = modifierMaterializerOf(rowModifier)
    if (composerImpl.applier !is Applier<*>) {
        invalidApplier()
    }
    composerImpl.startReusableNode()
    if (composerImpl.inserting) {
        composerImpl.createNode(constructor)
    } else {
        composerImpl.useNode()
    }
    Updater<ComposeUiNode>(composerImpl).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
    Updater<ComposeUiNode>(composerImpl).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
    if (composerImpl.inserting || composerImpl.rememberedValue() != compositeKeyHash) {
        composerImpl.updateRememberedValue(compositeKeyHash); composerImpl.apply(compositeKeyHash, setCompositeKeyHash)
    }
    materialized(SkippableUpdater(composerImpl), composerImpl, 0); composerImpl.startReplaceableGroup(2058660585)
    composerImpl.startReplaceableGroup(427416596)
    // With showLabel false only the button is drawn, and the 16 dp spacer is left out too.
    if (showLabel) {
        val label = item.c
        val fontSize = 12.sp
        val fontWeight = FontWeight.Bold
        // The label fades and lifts through animateFloatAsState and animateDpAsState toward the
        // passed values. Their flags move alpha's bits (0x70) and elevation's bits (0x380) of
        // changed down into 0xe. The background is the theme's surface color.
        val labelModifier = emptyModifier
            .alpha((animateFloatAsState(alpha, null, composerImpl, (changed shr 3) and 0xe, 30).value as Number).toFloat())
            .shadow(Dp((animateDpAsState(Dp(elevation), null, composerImpl, (changed shr 6) and 0xe, 14).value as Dp).value))
            .background((composerImpl.consume(LocalColors) as Colors).surface, RectangleShape)
        val horizontalPadding = 6f
        val verticalPadding = 4f
        // Padding of 6 dp at the sides and 4 dp at top and bottom sits inside the shadow and the
        // background.
        Text(
            label,
            labelModifier.padding(Dp(horizontalPadding), Dp(verticalPadding), Dp(horizontalPadding), Dp(verticalPadding)),
            0L, fontSize, null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
            composerImpl, 199680, 0, 131028
        )
        Spacer(emptyModifier.width(16.dp), composerImpl, 6)
    }
    composerImpl.endReplaceableGroup()
    // The button takes alpha as passed, without the second animation the label applies.
    val fabModifier = emptyModifier.size(32.dp).alpha(alpha)
    val containerColor = (composerImpl.consume(LocalColors) as Colors).secondary
    // The click object N6.r_2(2, onClick, item) is built on each composition rather than
    // remembered.
    FloatingActionButton(
        N6.r_2(2, onClick, item), fabModifier, null, null, containerColor, 0L, null,
        composableLambda(composerImpl, -1591087933, F7.l_2(item, 5)), composerImpl, 12582912, 108
    )
    composerImpl.endReplaceableGroup()
    composerImpl.endNode()
    composerImpl.endReplaceableGroup()
    composerImpl.endReplaceableGroup()
    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        scope.updateScope(N7.c_2(item, alpha, elevation, showLabel, onClick, changed))
    }
}

/**
 * Table editor: a bordered column with one row per table row and one text field per cell. Rows
 * take IntrinsicSize.Min height, so fillMaxHeight stretches each cell to the tallest cell in its
 * row. Every cell has weight 1, so the columns share the width equally. Text is 16 sp times
 * fontScale, and row 0 is bold when value.hasHeader.
 */
internal fun tableEditorContent(
    modifier: Modifier?,
    value: app.blocks.Table,
    onValueChange: (Any?) -> Unit,
    onCellFocusChange: (FocusState, Int, Int) -> Unit,
    fontScale: Float,
    composer: Composer,
    changed: Int,
    defaults: Int,
) {
    val composerImpl = composer
    composerImpl.startRestartGroup(-1983403344)
    val modifierDefault = defaults and 1
    var dirty: Int
    var currentModifier: Modifier? = modifier
    // Bit 1 of defaults marks modifier as not passed, so its field is forced to 6 and Modifier is
    // used below. Bits 2, 4, 8 and 0x10 do the same for the other four parameters, forcing their
    // fields to 0x30, 0x180, 0xc00 and 0x6000.
    if (modifierDefault != 0) {
        dirty = changed or 6
    } else if ((changed and 0xe) == 0) {
        dirty = (if (composerImpl.changed(modifier)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((defaults and 2) != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x70) == 0) {
        dirty = dirty or (if (composerImpl.changed(value)) 32 else 16)
    }
    if ((defaults and 4) != 0) {
        dirty = dirty or 0x180
    } else if ((changed and 0x380) == 0) {
        dirty = dirty or (if (composerImpl.changedInstance(onValueChange)) 256 else 128)
    }
    if ((defaults and 8) != 0) {
        dirty = dirty or 0xc00
    } else if ((changed and 0x1c00) == 0) {
        dirty = dirty or (if (composerImpl.changedInstance(onCellFocusChange)) 2048 else 1024)
    }
    if ((defaults and 0x10) != 0) {
        dirty = dirty or 0x6000
    } else if ((0xe000 and changed) == 0) {
        dirty = dirty or (if (composerImpl.changed(fontScale)) 16384 else 8192)
    }
    // Skips when all five fields read 2 or 6 and bit 0 is clear. With every parameter unchanged,
    // dirty is 2+16+128+1024+8192 = 9362, which matches. A field forced to 6 by defaults still
    // matches, since 0xb6db does not test a field's middle bit.
    if ((0xb6db and dirty) == 9362 && composerImpl.skipping) {
        composerImpl.skipToGroupEnd()
    } else {
        val emptyModifier = Modifier
        if (modifierDefault != 0) {
            currentModifier = emptyModifier
        }
        val textColor = colorResource(2131099679, composerImpl)
        val baseFontSize = 16.sp
        // fontScale 1.5 gives 24 sp. Every cell uses this size, and the header row only adds bold
        // weight.
        val fontSize = baseFontSize * fontScale
        val cellStyle = TextStyle(color = textColor, fontSize = fontSize)
        val headerStyle = cellStyle.copy(fontWeight = FontWeight.Bold)
        val borderColor = colorResource(2131099685, composerImpl)
        // The focus manager is handed to each cell's key handler W7.d_2.
        val focusManager = composerImpl.consume(LocalFocusManager) as FocusManager
        // Without bit 1 of defaults, a null modifier throws at !!. The 16 dp horizontal padding
        // lies outside the 1.75 dp outer border.
        val columnModifier = currentModifier!!.padding(horizontal = 16.dp).border(1.75.dp, borderColor)
        composerImpl.startReplaceableGroup(-483455358)
        val columnPolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composerImpl)
        composerImpl.startReplaceableGroup(-1323940314)
        val columnKeyHash = composerImpl.compoundKeyHash
        val columnLocalMap = composerImpl.currentCompositionLocalMap
        val columnConstructor = ComposeUiNode.Constructor
        val columnMaterialized = modifierMaterializerOf(columnModifier)
        // Computed once and reused for every row node below.
        val hasApplier = composerImpl.applier is Applier<*>
        if (!hasApplier) {
            invalidApplier()
        }
        composerImpl.startReusableNode()
        if (composerImpl.inserting) {
            composerImpl.createNode(columnConstructor)
        } else {
            composerImpl.useNode()
        }
        Updater<ComposeUiNode>(composerImpl).set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(composerImpl).set(columnLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
        val setColumnKeyHash = ComposeUiNode.SetCompositeKeyHash
        if (composerImpl.inserting || composerImpl.rememberedValue() != columnKeyHash) {
            composerImpl.updateRememberedValue(columnKeyHash); composerImpl.apply(columnKeyHash, setColumnKeyHash)
        }
        columnMaterialized(SkippableUpdater(composerImpl), composerImpl, 0); composerImpl.startReplaceableGroup(2058660585)
        composerImpl.startReplaceableGroup(-1234741836)
        // rows may be empty, which gives a bordered column with no rows. Each row must be a List
        // and each cell a String, since the casts throw on anything else.
        value.rows.forEachIndexed { rowIndex, row ->
            val cells = row as List<*>
            val rowModifier = Modifier.height(IntrinsicSize.Min)
            composerImpl.startReplaceableGroup(693286680)
            val rowPolicy = rowMeasurePolicy(Arrangement.Start, Alignment.Top, composerImpl)
            composerImpl.startReplaceableGroup(-1323940314)
            val rowKeyHash = composerImpl.compoundKeyHash
            val rowLocalMap = composerImpl.currentCompositionLocalMap
            val rowConstructor = ComposeUiNode.Constructor
            val rowMaterialized = modifierMaterializerOf(rowModifier)
            if (!hasApplier) {
                invalidApplier()
            }
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(rowConstructor)
            } else {
                composerImpl.useNode()
            }
            Updater<ComposeUiNode>(composerImpl).set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composerImpl).set(rowLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setRowKeyHash = ComposeUiNode.SetCompositeKeyHash
            if (composerImpl.inserting || composerImpl.rememberedValue() != rowKeyHash) {
                composerImpl.updateRememberedValue(rowKeyHash); composerImpl.apply(rowKeyHash, setRowKeyHash)
            }
            rowMaterialized(SkippableUpdater(composerImpl), composerImpl, 0); composerImpl.startReplaceableGroup(2058660585)
            val rowScope = RowScopeInstance
            // Group -799975387 wraps the cells of one row and group -1234741836 wraps the rows, so
            // each nested loop runs inside its own replaceable group.
            composerImpl.startReplaceableGroup(-799975387)
            cells.forEachIndexed { columnIndex, cell ->
                val text = cell as String
                val cellModifier = rowScope.run { emptyModifier.weight(1.0f) }
                    .fillMaxHeight(1.0f)
                    .border(1.dp, borderColor)
                    .padding(8.dp)
                    .testTag("tableEditorCell$columnIndex-$rowIndex")
                composerImpl.startReplaceableGroup(1103352755)
                // The focus handler is rebuilt when onCellFocusChange's field records 2048 or
                // either index changed. Infix or runs both changed calls each time, keeping the
                // slot sequence fixed for every cell.
                val focusChanged = ((dirty and 0x1c00) == 2048) or composerImpl.changed(columnIndex) or
                    composerImpl.changed(rowIndex)
                var focusHandler = composerImpl.rememberedValue()
                val empty = Composer.Empty
                if (focusChanged || focusHandler === empty) {
                    focusHandler = Y6.o_2(onCellFocusChange, columnIndex, rowIndex)
                    composerImpl.updateRememberedValue(focusHandler)
                }
                val onFocusChanged = focusHandler as (Any?) -> Unit
                composerImpl.endReplaceableGroup()
                val cellWithKeys = cellModifier.onFocusChanged(onFocusChanged)
                    .onKeyEvent(W7.d_2(focusManager, 1))
                val keyboardOptions = KeyboardOptions(KeyboardCapitalization.Sentences)
                val style = if (rowIndex == 0 && value.hasHeader) headerStyle else cellStyle
                val cursorColor = colorResource(2131099716, composerImpl)
                val cursorBrush = SolidColor(cursorColor)
                composerImpl.startReplaceableGroup(1103384007)
                // The change handler captures value itself. It is rebuilt when onValueChange
                // records 256, when value records 32, or when either index changed.
                val valueChanged = ((dirty and 0x380) == 256) or ((dirty and 0x70) == 32) or
                    composerImpl.changed(columnIndex) or composerImpl.changed(rowIndex)
                var changeHandler = composerImpl.rememberedValue()
                if (valueChanged || changeHandler === empty) {
                    changeHandler = f8.a_2(onValueChange, value, columnIndex, rowIndex)
                    composerImpl.updateRememberedValue(changeHandler)
                }
                val onCellValueChange = changeHandler as (Any?) -> Unit
                composerImpl.endReplaceableGroup()
                BasicTextField(
                    text, onCellValueChange, cellWithKeys, false, false, style, keyboardOptions, null, false,
                    0, 0, null, null, null, cursorBrush, null, composerImpl, 1572864, 0, 49048
                )
            }
            // Ends the cells group, the children group, the row node and the row's two outer
            // groups, the reverse of the row's opening.
            composerImpl.endReplaceableGroup(); composerImpl.endReplaceableGroup(); composerImpl.endNode(); composerImpl.endReplaceableGroup()
            composerImpl.endReplaceableGroup()
        }
        // Same closing for the column, with the rows group -1234741836 first.
        composerImpl.endReplaceableGroup(); composerImpl.endReplaceableGroup(); composerImpl.endNode(); composerImpl.endReplaceableGroup()
        composerImpl.endReplaceableGroup()
    }
    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        // The restart lambda gets currentModifier, which is Modifier when bit 1 of defaults was
        // set, along with the original changed and defaults.
        scope.updateScope(f8.b_2(currentModifier, value, onValueChange, onCellFocusChange, fontScale, changed, defaults))
    }
}

/**
 * Remembers a LazyLayoutPrefetcher built from source, target, state and the host View, and
 * replaces it when target, source or the View changes. state is not compared, so a new state alone
 * keeps the old prefetcher. Nothing is drawn; the function only manages that remembered object.
 */
internal fun lazyLayoutPrefetcher(source: LazyLayoutPrefetchState, state: LazyLayoutItemContentFactory, target: SubcomposeLayoutState, composer: Composer, changed: Int) {
    val composerImpl = composer
    composerImpl.startRestartGroup(1113453182)
    val view = composerImpl.consume(LocalView) as View
    composerImpl.startReplaceableGroup(1618982084)
    val inputsChanged = composerImpl.changed(target) or composerImpl.changed(source) or composerImpl.changed(view)
    val remembered = composerImpl.rememberedValue()
    if (inputsChanged || remembered === Composer.Empty) {
        composerImpl.updateRememberedValue(LazyLayoutPrefetcher(source, target, state, view))
    }
    composerImpl.endReplaceableGroup()
    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        scope.updateScope(z0_2(changed, 1, source, state, target))
    }
}

/**
 * Pixel offset of the current page. For a nonzero delta the result is
 * -round(currentPageOffsetFraction × delta); for delta 0 it is the current page's offset.
 */
internal fun pageOffset(state: PagerState, delta: Int): Int {
    val pages = state.layoutInfo.visiblePagesInfo as List<*>
    val size = pages.size
    var offset = 0
    var index = 0
    var position: PagerScrollPosition
    var found: Any?
    while (true) {
        position = state.scrollPosition
        if (index >= size) {
            found = null
            break
        }
        found = pages[index]
        // Stops at the visible page whose index equals scrollPosition.currentPage. A current page
        // outside the visible list leaves offset at 0.
        if ((found as PageInfo).index == position.currentPage) {
            break
        }
        index++
    }
    val page = found as PageInfo?
    if (page != null) {
        offset = page.offset
    }
    // For delta ≠ 0 the offset cancels out: target is -offset/delta, so fraction 0.25 and delta
    // 400 give -100. For delta 0 the product vanishes and the result is offset itself.
    val target = if (delta == 0) position.currentPageOffsetFraction else -offset.toFloat() / delta
    return -((position.currentPageOffsetFraction - target) * delta - offset).roundToInt()
}

/**
 * On API levels below 28, records [event] for [view] and returns whether a view that
 * received the matching key down still claims it.
 */
internal fun preDispatchKeyEvent(view: View, event: KeyEvent): Boolean {
    var consumed = false
    // API level 28 and above skip all of this and return false.
    if (Build.VERSION.SDK_INT < 28) {
        // The manager lives in a view tag and is created once per view, with every field starting
        // null.
        var tag = view.getTag(2131296843) as ViewCompat.UnhandledKeyEventManager?
        if (tag == null) {
            tag = ViewCompat.UnhandledKeyEventManager()
            tag.mViewsContainingListeners = null
            tag.mCapturedKeys = null
            tag.mLastDispatchedPreViewKeyEvent = null
            view.setTag(2131296843, tag)
        }
        val lastKeyEvent = tag.mLastDispatchedPreViewKeyEvent
        // The same event object seen again returns false without touching the captured keys. A new
        // event replaces the weak reference before anything else happens.
        if (lastKeyEvent == null || lastKeyEvent.get() !== event) {
            tag.mLastDispatchedPreViewKeyEvent = WeakReference(event)
            if (tag.mCapturedKeys == null) {
                tag.mCapturedKeys = SparseArray()
            }
            val pressed = tag.mCapturedKeys
            var pendingView: WeakReference<*>? = null
            // A key-up takes its key code's entry out of the captured keys, so one down/up pair
            // releases the capture. A key-down, or an up with no entry, only reads the entry.
            if (event.action == KeyEvent.ACTION_UP) {
                val index = pressed.indexOfKey(event.keyCode)
                if (index >= 0) {
                    pendingView = pressed.valueAt(index) as WeakReference<*>?
                    pressed.removeAt(index)
                }
            }
            if (pendingView == null) {
                pendingView = pressed.get(event.keyCode) as WeakReference<*>?
            }
            if (pendingView != null) {
                val target = pendingView.get() as View?
                if (target != null && target.isAttachedToWindow) {
                    val listeners = target.getTag(2131296844) as ArrayList<*>?
                    if (listeners != null) {
                        val last = listeners.size - 1
                        if (last >= 0) {
                            listeners[last] as ViewCompat.OnUnhandledKeyEventListenerCompat
                            throw NullPointerException()
                        }
                    }
                }
                // Any captured entry for the key code makes the result true, even when the
                // referenced view is gone or detached.
                consumed = true
            }
        }
    }
    return consumed
}

/**
 * Dispatches [event] the way the framework does for an Activity or Dialog [window];
 * otherwise lets [v] and then [host] handle it.
 */
internal fun dispatchKeyEvent(
    host: KeyEventDispatcher.Component?,
    v: View?,
    window: Window.Callback?,
    event: KeyEvent
): Boolean {
    // A null host returns false before the window is looked at.
    return if (host == null) {
        false
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // On API level 28 and above, the host's own superDispatchKeyEvent handles everything.
        host.superDispatchKeyEvent(event)
    } else if (window is Activity) {
        val activity: Activity = window
        // Called before dispatch, as Activity.dispatchKeyEvent does for each key event.
        activity.onUserInteraction()
        val win: Window = activity.window
        if (win.hasFeature(Window.FEATURE_ACTION_BAR)) {
            val actionBar: ActionBar? = activity.actionBar
            val keyCode: Int = event.keyCode
            // Only the menu key with an action bar present goes to the action bar first, and a
            // true result ends dispatch there.
            if (keyCode == KeyEvent.KEYCODE_MENU && actionBar != null) {
                if (!actionBarFieldsFetched) {
                    try {
                        actionBarOnMenuKeyMethod = actionBar.javaClass.getMethod(
                            "onMenuKeyEvent",
                            KeyEvent::class.java
                        )
                    } catch (ignored: NoSuchMethodException) {
                        // Ignore
                    }
                    actionBarFieldsFetched = true
                }
                val method = actionBarOnMenuKeyMethod
                val handledMenuKeyEvent: Boolean =
                    if (method != null) {
                        try {
                            val result: Any? = method.invoke(actionBar, event)
                            // A null result from onMenuKeyEvent counts as not handled, and so does
                            // a failed invocation.
                            if (result != null) result as Boolean else false
                        } catch (ignored: IllegalAccessException) {
                            // If invocation failed, proceed
                            false
                        } catch (ignored: InvocationTargetException) {
                            // If invocation failed, proceed
                            false
                        }
                    } else {
                        false
                    }
                if (handledMenuKeyEvent) {
                    return true
                }
            }
        }
        // For an Activity the order is the window's view hierarchy, then the unhandled-key
        // listeners on the decor view, then KeyEvent.dispatch with the activity as receiver.
        if (win.superDispatchKeyEvent(event)) {
            true
        } else {
            val decor: View? = win.decorView
            ViewCompat.dispatchUnhandledKeyEventBeforeCallback(decor, event) ||
                event.dispatch(activity, decor?.keyDispatcherState, activity)
        }
    } else if (window is Dialog) {
        val dialog: Dialog = window
        var userOnKeyListener: DialogInterface.OnKeyListener? = null
        if (!dialogFieldsFetched) {
            try {
                dialogKeyListenerField = Dialog::class.java.getDeclaredField("mOnKeyListener")
                dialogKeyListenerField!!.isAccessible = true
            } catch (ignored: NoSuchFieldException) {
                // Ignore
            }
            dialogFieldsFetched = true
        }
        val listenerField = dialogKeyListenerField
        if (listenerField != null) {
            try {
                // A failed read leaves the listener null, and dispatch continues to the window.
                userOnKeyListener = listenerField.get(dialog) as DialogInterface.OnKeyListener?
            } catch (ignored: IllegalAccessException) {
                // Ignore
            }
        }
        // The dialog's own OnKeyListener gets the event first, and && skips onKey when no listener
        // was read.
        val handled = userOnKeyListener != null &&
            userOnKeyListener.onKey(dialog, event.keyCode, event)
        if (handled) {
            true
        } else {
            // dialog.window must be non-null here, since !! throws for a dialog without a window.
            val dialogWindow: Window = dialog.window!!
            if (dialogWindow.superDispatchKeyEvent(event))
                true
            else {
                val decor: View? = dialogWindow.decorView
                if (ViewCompat.dispatchUnhandledKeyEventBeforeCallback(decor, event))
                    true
                else
                    event.dispatch(
                        dialog,
                        decor?.keyDispatcherState,
                        dialog
                    )
            }
        }
    } else {
        // For any other window callback, v's unhandled-key listeners come first when v is
        // non-null. Because && binds tighter than ||, host.superDispatchKeyEvent runs whenever v
        // is null or its listeners did not handle the event.
        v != null && ViewCompat.dispatchUnhandledKeyEventBeforeCallback(v, event) || host.superDispatchKeyEvent(event)
    }
}

// Moved out of c_2.kt: dav4jvm's property lookup over its obfuscated classes (nothing calls it).
internal fun findPropertyValue(source: c8.b_2, m: m_2): String? {
    // Returns a of the d of the first element of source.a whose c equals m.c. The result is null
    // when no element matches or that element's d is null. Elements are cast to w4.g_2 one by one
    // up to the match, so a differently typed element before it throws.
    val element = (source.a as Iterable<*>).firstOrNull { (it as w4.g_2).c == m.c } as w4.g_2?
    val value = element?.d as c8.c_2?
    return value?.a
}

// Moved out of c_2.kt: compose-runtime-livedata's observeAsState, compiler-transformed (nothing
// calls it; the library function serves).
internal fun observeAsState(state: LiveData<*>, composer: Composer): MutableState<Any?> {
    // Returns a MutableState holding the LiveData's value, kept current by an observer tied to the
    // composition's LifecycleOwner.
    val composerImpl = composer
    composerImpl.startReplaceableGroup(-2027206144)
    val persistedValue = state.value
    composerImpl.startReplaceableGroup(411178300)
    val owner = composerImpl.consume(LocalLifecycleOwner) as LifecycleOwner
    composerImpl.startReplaceableGroup(-492369756)
    var remembered = composerImpl.rememberedValue()
    // Created once at this position. Later compositions return the same MutableState even when
    // state is replaced, and the effect below then observes the new LiveData into it.
    if (remembered === Composer.Empty) {
        remembered = mutableStateOf(
            if (state.isInitialized) state.value else persistedValue,
            structuralEqualityPolicy()
        )
        composerImpl.updateRememberedValue(remembered)
    }
    composerImpl.endReplaceableGroup()
    val sharedState = remembered as MutableState<Any?>

    // Keyed on state and owner: a change of either disposes the old observer and registers a new
    // one that writes into the same sharedState. The observer is removed when this leaves
    // composition.
    DisposableEffect(
        state,
        owner,
        {
            // observe delivers values only while owner is at least STARTED, so sharedState does
            // not follow the LiveData while the lifecycle is stopped.
            val observer = Observer<Any?> { sharedState.value = it }
            (state as LiveData<Any?>).observe(owner, observer)
            onDispose { state.removeObserver(observer) }
        },
        composerImpl
    )
    composerImpl.endReplaceableGroup()
    composerImpl.endReplaceableGroup()

    return sharedState
}

// Moved out of c_2.kt: the forwarder of the expandable FAB's mini buttons; its item type exists
// nowhere and only the expandable FAB body here calls it.
internal fun miniFab(
    item: N7.a_2,
    alpha: Float,
    elevation: Float,
    showLabel: Boolean,
    onClick: (Any?) -> Unit,
    composer: Composer,
    changed: Int,
) {
    // The composer and changed flags go on unchanged, so miniFabContent's bit tests read the
    // caller's fields as they were.
    miniFabContent(item, alpha, elevation, showLabel, onClick, composer, changed)
}
