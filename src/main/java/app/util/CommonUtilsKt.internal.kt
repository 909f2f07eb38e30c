/*
 * Helpers that each work alone on their inputs, with no state shared between them: one builds an
 * OkHttp CacheControl from response headers, others pick an edge effect by Android release, build
 * a Lazy for a thread-safety mode, and lay out a list pane and a detail pane by window size. Two
 * walk the modifier-node tree below a focus target for a nested focus target, and two read values
 * off a focus target's coordinator. buildTreeRoot merges a list of parser trees with mergeTrees
 * and then tidies the result with simplifyTree, so that order of calls is fixed. The last one
 * renders a drawable into a bitmap, reusing the drawable's own bitmap when it already fits.
 */
package app.util

// Pieces of CommonUtilsKt.kt moved out because they need library internals with no public
// equivalent: OkHttp's CacheControl constructor and toNonNegativeInt, Compose foundation's
// GlowEdgeEffectCompat, the stdlib's Lazy implementations, Compose ui's Ref, and the focus-node
// traversal internals (FocusTargetNode, DelegatingNode, MutableVector, addLayoutNodeChildren, pop).

import android.content.Context
import android.os.Build
import android.widget.EdgeEffect
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.GlowEdgeEffectCompat
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusTargetNode
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.Ref
import androidx.compose.ui.node.addLayoutNodeChildren
import androidx.compose.ui.node.pop
import androidx.compose.ui.unit.dp
import androidx.core.widget.EdgeEffectCompat
import app.richcontent.DetailPane
import app.richcontent.ListPane
import app.search.ActionCallback
import app.ui.common.DimmedContainer
import app.ui.window.SizeClass
import app.ui.window.WindowSize
import kotlin.SafePublicationLazyImpl
import kotlin.SynchronizedLazyImpl
import kotlin.UNINITIALIZED_VALUE
import kotlin.UnsafeLazyImpl
import okhttp3.CacheControl
import okhttp3.Headers
import okhttp3.internal.toNonNegativeInt
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import kotlin.math.roundToInt

internal fun parseCacheControl(headers: Headers): CacheControl {
    var noCache = false
    var noStore = false
    var maxAgeSeconds = -1
    var sMaxAgeSeconds = -1
    var isPrivate = false
    var isPublic = false
    var mustRevalidate = false
    var maxStaleSeconds = -1
    var minFreshSeconds = -1
    var onlyIfCached = false
    var noTransform = false
    var immutable = false

    var canUseHeaderValue = true
    var headerValue: String? = null

    for (i in 0 until headers.size) {
        val name = headers.d(i)
        val value = headers.g(i)

        if (name.equals("Cache-Control", ignoreCase = true)) {
            if (headerValue != null) {
                // Multiple cache-control headers means we can't use the raw value.
                canUseHeaderValue = false
            } else {
                headerValue = value
            }
        } else if (name.equals("Pragma", ignoreCase = true)) {
            // A Pragma header means the raw value can't be reused.
            canUseHeaderValue = false
        } else {
            continue
        }

        var pos = 0
        while (pos < value.length) {
            val tokenStart = pos
            // The directive name runs up to the first '=', ',' or ';', or to the end of the value,
            // and is trimmed of spaces around it.
            while (pos < value.length && !"=,;".contains(value[pos])) {
                pos++
            }

            val directive = value.substring(tokenStart, pos).trim()
            // A directive that ends at ',', at ';' or at the end of the value has no parameter;
            // one that ends at '=' takes the text after it.
            val parameter: String?

            if (pos == value.length || value[pos] == ',' || value[pos] == ';') {
                // At the end of the value this puts pos one past the length, which still ends the
                // outer loop.
                pos++ // Consume ',' or ';' (if necessary).
                parameter = null
            } else {
                pos++ // Consume '='.
                // Skip spaces and tabs.
                while (pos < value.length && (value[pos] == ' ' || value[pos] == '\t')) {
                    pos++
                }
                // A quoted parameter runs to the next '"', and an unclosed quote takes the rest of
                // the value. Quoted text is not trimmed, unlike unquoted text.
                if (pos < value.length && value[pos] == '"') {
                    // Quoted string.
                    pos++ // Consume '"' open quote.
                    val parameterStart = pos
                    pos = value.indexOf('"', pos).let { if (it == -1) value.length else it }
                    parameter = value.substring(parameterStart, pos)
                    // The character after the closing quote, usually ',', starts the next round as
                    // an empty directive that matches nothing. Example: max-age="5", public gives
                    // 5 and then sets public.
                    pos++ // Consume '"' close quote.
                } else {
                    // Unquoted string.
                    val parameterStart = pos
                    while (pos < value.length && !",;".contains(value[pos])) {
                        pos++
                    }
                    parameter = value.substring(parameterStart, pos).trim()
                }
            }

            when {
                "no-cache".equals(directive, ignoreCase = true) -> {
                    noCache = true
                }
                "no-store".equals(directive, ignoreCase = true) -> {
                    noStore = true
                }
                "max-age".equals(directive, ignoreCase = true) -> {
                    // -1 is the fallback handed to toNonNegativeInt, the same as the start value
                    // meaning not given; s-maxage and min-fresh do the same.
                    maxAgeSeconds = parameter.toNonNegativeInt(-1)
                }
                "s-maxage".equals(directive, ignoreCase = true) -> {
                    sMaxAgeSeconds = parameter.toNonNegativeInt(-1)
                }
                "private".equals(directive, ignoreCase = true) -> {
                    isPrivate = true
                }
                "public".equals(directive, ignoreCase = true) -> {
                    isPublic = true
                }
                "must-revalidate".equals(directive, ignoreCase = true) -> {
                    mustRevalidate = true
                }
                "max-stale".equals(directive, ignoreCase = true) -> {
                    // max-stale takes Int.MAX_VALUE as its fallback instead of -1, so a bare
                    // max-stale with no number is read with the largest Int as default.
                    maxStaleSeconds = parameter.toNonNegativeInt(Int.MAX_VALUE)
                }
                "min-fresh".equals(directive, ignoreCase = true) -> {
                    minFreshSeconds = parameter.toNonNegativeInt(-1)
                }
                "only-if-cached".equals(directive, ignoreCase = true) -> {
                    onlyIfCached = true
                }
                "no-transform".equals(directive, ignoreCase = true) -> {
                    noTransform = true
                }
                "immutable".equals(directive, ignoreCase = true) -> {
                    immutable = true
                }
            }
        }
    }

    // Both branches pass the same parsed fields. They differ only in whether the text of the
    // single Cache-Control header is handed on or null is passed in its place.
    return if (canUseHeaderValue) {
        CacheControl(noCache, noStore, maxAgeSeconds, sMaxAgeSeconds,
            isPrivate, isPublic, mustRevalidate, maxStaleSeconds, minFreshSeconds, onlyIfCached,
            noTransform, immutable, headerValue)
    } else {
        CacheControl(noCache, noStore, maxAgeSeconds, sMaxAgeSeconds,
            isPrivate, isPublic, mustRevalidate, maxStaleSeconds, minFreshSeconds, onlyIfCached,
            noTransform, immutable, null)
    }
}

/**
 * From Android S (API 31) on, EdgeEffectCompat.create is called with null attributes; older
 * releases get a GlowEdgeEffectCompat.
 */
internal fun createEdgeEffect(context: Context): EdgeEffect {
    val effect = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        EdgeEffectCompat.create(context, null)
    } else {
        GlowEdgeEffectCompat(context)
    }
    return effect
}

/**
 * Each of the three modes maps to its own Lazy implementation, so the when needs no else. For
 * PUBLICATION and NONE the initializer and UNINITIALIZED_VALUE are written again after
 * construction, which leaves the value unset until it is first read.
 */
internal fun createLazyValue(mode: LazyThreadSafetyMode, initializer: () -> Any?): Lazy<Any?> {
    return when (mode) {
        LazyThreadSafetyMode.SYNCHRONIZED -> SynchronizedLazyImpl(initializer)
        LazyThreadSafetyMode.PUBLICATION -> SafePublicationLazyImpl(initializer).also {
            it.initializer = initializer
            it._value = UNINITIALIZED_VALUE
        }
        LazyThreadSafetyMode.NONE -> UnsafeLazyImpl(initializer).also {
            it.initializer = initializer
            it._value = UNINITIALIZED_VALUE
        }
    }
}

/**
 * A non-null sendFab is the open item. In an expanded window the list and the detail sit side by
 * side. In any other window the list fills the box and the detail slides in over it.
 */
@Composable
internal fun WindowSizeLayout(
    modifier: Modifier,
    windowSize: WindowSize,
    canSend: Boolean,
    sendFab: ActionCallback?,
    showSendIcon: Boolean,
    onSendClick: (ActionCallback?) -> Unit,
) {
    if (SizeClass.isExpanded(windowSize)) {
        // LaunchedEffect keyed on Unit runs once when this branch enters composition. Moving into
        // the expanded layout therefore hands null to onSendClick once, and it does not run again
        // while the branch stays.
        LaunchedEffect(Unit) {
            onSendClick(null)
        }
        Row(
            modifier = modifier
        ) {
            // With canSend the panes split 0.5 and 0.5, otherwise 0.4 and 0.6. The unweighted 1.dp
            // divider is measured first and the two weights share the rest of the width.
            ListPane(
                Modifier.weight(if (canSend) 0.5F else 0.4F),
                sendFab,
                showSendIcon,
                onSendClick
            )
            // Vertical divider between the two panes.
            Box(
                modifier = Modifier
                    .width(1.dp)
                    .fillMaxHeight()
                    .background(m0.r_2.e, RectangleShape)
            )
            Box(
                modifier = Modifier.weight(if (canSend) 0.5F else 0.6F)
            ) {
                // With no open item the detail box stays empty but keeps its share of the width.
                if (sendFab != null) {
                    DetailPane(Modifier.fillMaxSize(), sendFab)
                }
            }
        }
    } else {
        // The dimmed container is enabled only while an item is open. Dismissing it hands null to
        // onSendClick, the same call the expanded branch makes.
        DimmedContainer(
            enabled = sendFab != null,
            onDismiss = { onSendClick(null) }
        )
        Box(
            modifier = modifier
        ) {
            // In this layout the list is given null instead of sendFab, so the list itself is
            // never handed the open item.
            ListPane(Modifier.fillMaxSize(), null, showSendIcon, onSendClick)
            // Keeps the last shown item so the exit animation still has content.
            val lastSendFab = remember { Ref<ActionCallback?>() }
            // Example: when sendFab goes from A to null, the ref still holds A, visible turns
            // false, and the exit slide draws the DetailPane for A. A new non-null sendFab
            // replaces the held value.
            lastSendFab.value = if (sendFab == null) lastSendFab.value as ActionCallback? else sendFab
            // The pane enters from one full width to the right while fading in, and leaves the
            // same way.
            AnimatedVisibility(
                visible = sendFab != null,
                modifier = Modifier.fillMaxSize(),
                enter = slideInHorizontally(initialOffsetX = { it }) + fadeIn(),
                exit = slideOutHorizontally(targetOffsetX = { it }) + fadeOut()
            ) {
                (lastSendFab.value as ActionCallback?)?.let {
                    DetailPane(Modifier.fillMaxSize(), it)
                }
            }
        }
    }
}

/**
 * Returns this node if its state ordinal is 0 or 2, searches its nested focus targets depth-first
 * if the ordinal is 1, and returns `null` for ordinal 3.
 */
internal fun findFirstTraversableNode(
    current: FocusTargetNode,
): FocusTargetNode? {
    when (current.focusState.ordinal) {
        0, 2 -> return current
        1 -> {
            val self = current.c
            if (!self.isAttached) throw IllegalStateException("visitChildren called on an unattached node")
            // A depth-first walk with an explicit stack that starts at 16 slots. When the 0x400
            // bit of g is clear, the node's layout-node children are pushed instead and the loop
            // moves on.
            val stack = MutableVector(arrayOfNulls<Modifier.Node>(16))
            val firstChild = self.j
            if (firstChild == null) {
                stack.addLayoutNodeChildren(self)
            } else {
                stack.b(firstChild)
            }
            while (stack.l()) {
                val popped = stack.n(stack.f - 1) as Modifier.Node
                if ((popped.g and 0x400) == 0) {
                    stack.addLayoutNodeChildren(popped)
                    continue
                }
                var child: Modifier.Node? = popped
                while (child != null) {
                    if ((child.f and 0x400) != 0) {
                        var node: Modifier.Node? = child
                        var scratchStack: MutableVector<Modifier.Node>? = null
                        while (node != null) {
                            if (node is FocusTargetNode) {
                                // A nested focus target is searched by the same ordinal rules
                                // through recursion. The first non-null result ends the whole
                                // search; null lets the walk go on with the next candidate.
                                val found = findFirstTraversableNode(node)
                                if (found != null) return found
                            } else if ((node.f and 0x400) != 0 && node is DelegatingNode) {
                                // A single matching delegate is followed directly without
                                // allocating; when two or more match, all of them go onto
                                // scratchStack and are taken one by one through pop().
                                var delegate = node.N
                                var count = 0
                                while (delegate != null) {
                                    if ((delegate.f and 0x400) != 0) {
                                        if (++count == 1) {
                                            node = delegate
                                        } else {
                                            if (scratchStack == null) {
                                                scratchStack = MutableVector(arrayOfNulls<Modifier.Node>(16))
                                            }
                                            if (node != null) {
                                                scratchStack.b(node)
                                                node = null
                                            }
                                            scratchStack.b(delegate)
                                        }
                                    }
                                    delegate = delegate.j
                                }
                                if (count == 1) {
                                    continue
                                }
                            }
                            node = scratchStack.pop()
                        }
                        // After the first sibling whose f has the 0x400 bit is handled, break
                        // leaves the sibling walk, so later siblings are not looked at from this
                        // node.
                        break
                    }
                    child = child.j
                }
            }
            return null
        }
        // Ordinal 3 gives null without looking below the node at all.
        3 -> return null
        else -> throw NoWhenBranchMatchedException()
    }
}

/**
 * Returns the first attached nested focus target whose state ordinal is 0, 1 or 2,
 * or `null` if this node is not attached.
 */
internal fun findNearestLayoutNode(node: FocusTargetNode): FocusTargetNode? {
    val self = node.c
    val attached = self.isAttached
    if (!attached) return null
    if (!attached) throw IllegalStateException("visitChildren called on an unattached node")

    // The same stack walk as in findFirstTraversableNode, but a found target is tested directly
    // instead of being searched recursively.
    val stack = MutableVector(arrayOfNulls<Modifier.Node>(16))
    val startNode = self.j
    if (startNode == null) {
        stack.addLayoutNodeChildren(self)
    } else {
        stack.b(startNode)
    }

    while (stack.l()) {
        val current = stack.n(stack.f - 1) as Modifier.Node
        if ((current.g and 0x400) == 0) {
            stack.addLayoutNodeChildren(current)
            continue
        }
        var child: Modifier.Node? = current
        while (child != null) {
            if ((child.f and 0x400) != 0) {
                var delegateNode: Modifier.Node? = child
                var branchNode: MutableVector<Modifier.Node>? = null
                while (delegateNode != null) {
                    if (delegateNode is FocusTargetNode) {
                        // An unattached target, or one whose y0() ordinal is 3 or more, is passed
                        // over. Its children are not searched; the walk goes on with the next
                        // queued node.
                        if (delegateNode.c.isAttached) {
                            val ordinal = delegateNode.y0().ordinal
                            if (ordinal == 0 || ordinal == 1 || ordinal == 2) {
                                return delegateNode
                            }
                        }
                    } else if ((delegateNode.f and 0x400) != 0 && delegateNode is DelegatingNode) {
                        var delegate = delegateNode.N
                        var delegateCount = 0
                        while (delegate != null) {
                            if ((delegate.f and 0x400) != 0) {
                                if (++delegateCount == 1) {
                                    delegateNode = delegate
                                } else {
                                    if (branchNode == null) {
                                        branchNode = MutableVector(arrayOfNulls<Modifier.Node>(16))
                                    }
                                    if (delegateNode != null) {
                                        branchNode.b(delegateNode)
                                        delegateNode = null
                                    }
                                    branchNode.b(delegate)
                                }
                            }
                            delegate = delegate.j
                        }
                        if (delegateCount == 1) {
                            continue
                        }
                    }
                    delegateNode = branchNode.pop()
                }
                break
            }
            child = child.j
        }
    }

    return null
}

/**
 * This is true only when both D() and C() on q of p return true; a null p or a null q gives false.
 */
internal val FocusTargetNode.hasAttachedLayoutNode: Boolean
    get() {
        return (p?.q?.D() == true) &&
                (p?.q?.C() == true)
    }

internal val FocusTargetNode.placementScope: Placeable.PlacementScope
    get() {
        val coordinator = p
        // Without a coordinator the result is Placeable.PlacementScope.e.
        return if (coordinator != null) z0.T_2.g(coordinator).p(coordinator, false) else Placeable.PlacementScope.e
    }

// buildTreeRoot, mergeTrees and simplifyTree moved here from CommonUtilsKt.kt: they build
// kotlinx-datetime's internal format parser tree (k5.q_2 = ParserStructure(operations, followedBy),
// k5.p_2 = ParserOperation, k5.j_2 = NumberSpanParserOperation(consumers), k5.x_2 =
// UnconditionalModification), which has no public API.
internal fun buildTreeRoot(payloads: List<k5.q_2>): k5.q_2 {
    // The payloads are folded from last to first, so each is grafted in front of the tree built
    // from the ones after it. Example: for A and B the result is mergeTrees(A, mergeTrees(B,
    // empty)). An empty list gives the empty node, which is then simplified.
    var node = k5.q_2(emptyList(), emptyList())
    for (i in payloads.indices.reversed()) {
        node = mergeTrees(payloads[i], node)
    }
    return simplifyTree(node, emptyList())
}

/**
 * q2 is attached at every leaf of q1. A leaf gets q2's operations after its own and takes over
 * q2's children, while an inner node recurses into each child. Example: q1 = [x] with children [y]
 * and [z], and q2 = [w], give [x] with children [y, w] and [z, w].
 */
internal fun mergeTrees(q1: k5.q_2, q2: k5.q_2): k5.q_2 {
    return when {
        q1.b.isEmpty() -> k5.q_2(q1.a + q2.a, q2.b)
        else -> k5.q_2(
            q1.a,
            q1.b.map { mergeTrees(it, q2) }
        )
    }
}

/**
 * A single pass over the node's operations. Adjacent k5.j_2 operations join into one run holding
 * all their items; k5.x_2 operations are taken out and passed down in inherited; any other
 * operation closes the open run and is kept in its place.
 */
internal fun simplifyTree(tree: k5.q_2, inheritedItems: List<k5.p_2>): k5.q_2 {
    val ownItems = mutableListOf<k5.p_2>()
    val inherited = inheritedItems.toMutableList()
    var activeTextItems: MutableList<Any?>? = null
    for (item in tree.a) {
        when (item) {
            is k5.j_2 -> {
                if (activeTextItems != null) {
                    activeTextItems.addAll(item.a)
                } else {
                    activeTextItems = item.a.toMutableList()
                }
            }
            is k5.x_2 -> inherited.add(item)
            else -> {
                if (activeTextItems != null) {
                    ownItems.add(k5.j_2(activeTextItems))
                    activeTextItems = null
                }
                ownItems.add(item)
            }
        }
    }

    // A simplified child with no operations but with children is replaced by those children, which
    // removes one level. A node with no children gets one leaf holding only the inherited k5.x_2
    // operations, so they end up at the end of every path.
    val processedChildren = tree.b.flatMap { child ->
        val simplified = simplifyTree(child, inherited)
        when {
            simplified.a.isEmpty() && simplified.b.isNotEmpty() ->
                simplified.b
            else -> listOf(simplified)
        }
    }.ifEmpty {
        listOf(k5.q_2(inherited, emptyList()))
    }

    // With no run left open at the end, the node keeps its own operations and its children as they
    // are.
    val pendingItems = activeTextItems ?: return k5.q_2(ownItems, processedChildren)

    // A run still open at the end moves down when any child starts with a k5.j_2, and then every
    // child gets it. Example: pending [a] with children j_2[b] and [o] gives j_2[a, b] and j_2[a],
    // o; a child with no operations gets j_2[a] alone.
    val hasTextChild = processedChildren.any {
        it.a.firstOrNull() is k5.j_2
    }

    if (hasTextChild) {
        val updatedChildren = processedChildren.map { child ->
            when (val firstItem = child.a.firstOrNull()) {
                is k5.j_2 -> {
                    val combinedText = pendingItems + firstItem.a
                    k5.q_2(
                        listOf<k5.p_2>(k5.j_2(combinedText)) + child.a.drop(1),
                        child.b
                    )
                }
                null -> k5.q_2(
                    listOf<k5.p_2>(k5.j_2(pendingItems)),
                    child.b
                )
                else -> k5.q_2(
                    listOf<k5.p_2>(k5.j_2(pendingItems)) + child.a,
                    child.b
                )
            }
        }
        return k5.q_2(ownItems, updatedChildren)
    }

    // No child starts with a k5.j_2, so the open run stays here as this node's last operation.
    ownItems.add(k5.j_2(pendingItems))
    return k5.q_2(ownItems, processedChildren)
}

// Moved from CommonUtilsKt.kt: coil's DrawableUtils.convertToBitmap (an internal object of coil),
// using coil's Size (i3.i_2, ORIGINAL = .c, width/height = .a/.b), Scale (i3.h_2), its private
// Dimension.toPx(scale) (l3.e_2.e) and internal Bitmap.Config.isHardware (i7.q_2.u). coil is not
// on the class path and nothing calls this.
internal fun drawableToBitmap(
    drawable: Drawable,
    config: Bitmap.Config?,
    size: i3.i_2,
    scale: i3.h_2,
    allowInexactSize: Boolean,
): Bitmap {
    // The drawable's own bitmap is returned unchanged only when its config already equals
    // safeConfig and either allowInexactSize is set or the size multiplier is exactly 1.0. Every
    // other case draws into a new bitmap.
    if (drawable is BitmapDrawable) {
        val bitmap = drawable.bitmap
        // safeConfig is config unless config is null or i7.q_2.u returns true for it; in those
        // cases it is ARGB_8888.
        val safeConfig = if (config != null && !i7.q_2.u(config)) config else Bitmap.Config.ARGB_8888
        if (bitmap.config == safeConfig) {
            if (allowInexactSize) {
                return bitmap
            }
            // When size equals i3.i_2.c, the bitmap's own width and height are the target.
            // Otherwise l3.e_2.e is applied to size.a and size.b with scale.
            val original = i3.i_2.c
            val multiplier = coil.decode.DecodeUtils.computeSizeMultiplier(
                bitmap.width,
                bitmap.height,
                if (size == original) bitmap.width else l3.e_2.e(size.a, scale),
                if (size == original) bitmap.height else l3.e_2.e(size.b, scale),
                scale
            )
            if (multiplier == 1.0) {
                return bitmap
            }
        }
    }

    val mutated = drawable.mutate()
    // mutate() stops the bounds change below from reaching other drawables that share this state.
    // A width or height of 0 or less, such as the -1 of a drawable with no intrinsic size, falls
    // back to 512.
    var width = (mutated as? BitmapDrawable)?.bitmap?.width ?: mutated.intrinsicWidth
    if (width <= 0) {
        width = 512
    }
    var height = (mutated as? BitmapDrawable)?.bitmap?.height ?: mutated.intrinsicHeight
    if (height <= 0) {
        height = 512
    }

    val original = i3.i_2.c
    val multiplier = coil.decode.DecodeUtils.computeSizeMultiplier(
        width,
        height,
        if (size == original) width else l3.e_2.e(size.a, scale),
        if (size == original) height else l3.e_2.e(size.b, scale),
        scale
    )
    // Example: a 100 by 50 drawable with multiplier 2.0 gives a 200 by 100 bitmap; a multiplier of
    // 0.5 gives 50 by 25.
    val bitmapWidth = (width * multiplier).roundToInt()
    val bitmapHeight = (multiplier * height).roundToInt()
    // The config rule here is the same as for safeConfig: null, or any config for which i7.q_2.u
    // returns true, becomes ARGB_8888.
    val bitmap = Bitmap.createBitmap(
        bitmapWidth,
        bitmapHeight,
        if (config == null || i7.q_2.u(config)) Bitmap.Config.ARGB_8888 else config
    )

    // Draw at the target size, then restore the drawable's original bounds.
    val bounds = mutated.bounds
    val left = bounds.left
    val top = bounds.top
    val right = bounds.right
    val bottom = bounds.bottom
    // Bounds from 0, 0 to the bitmap size make the drawing fill the whole canvas. The saved bounds
    // are set back afterwards so later draws of the mutated drawable land where they did before.
    mutated.setBounds(0, 0, bitmapWidth, bitmapHeight)
    mutated.draw(Canvas(bitmap))
    mutated.setBounds(left, top, right, bottom)
    return bitmap
}
