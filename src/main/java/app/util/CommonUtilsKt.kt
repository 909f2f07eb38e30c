package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.widget.EdgeEffect
import androidx.biometric.BiometricPrompt
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxColors
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.diff.DiffResult
import app.richcontent.DetailPane
import app.richcontent.ListPane
import app.richcontent.RichContent
import app.settings.SettingsViewModel
import app.settings.ToggleState
import app.ui.common.DimmedContainer
import app.search.ActionCallback
import app.ui.options.OptionSelection
import app.ui.options.SectionHeader
import app.ui.window.SizeClass
import app.ui.window.WindowSize
import kotlin.math.pow
import kotlin.math.roundToInt
import org.koin.androidx.compose.koinViewModel

fun EdgeEffect.pullEdgeEffect(delta: Float) {
    // API 31 is the boundary shared with createEdgeEffect and edgeEffectDistance.
    if (Build.VERSION.SDK_INT >= 31) {
        z.m_2.a.c(this, delta, 0F)
    } else {
        // A displacement of 0F places the pull at the start of the edge.
        this.onPull(delta, 0F)
    }
}

fun parseCacheControl(headers: i8.o_2): i8.c_2 {
    var noCache = false
    var noStore = false
    // -1 marks a numeric directive that did not appear. A repeated directive keeps its last value,
    // e.g. "max-age=10, max-age=20" gives 20.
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
            // The directive name runs up to '=', ',' or ';'; in "max-age=60, public" it stops at
            // '='.
            while (pos < value.length && !"=,;".contains(value[pos])) {
                pos++
            }

            val directive = value.substring(tokenStart, pos).trim()
            val parameter: String?

            if (pos == value.length || value[pos] == ',' || value[pos] == ';') {
                // At the end of the value this moves pos one past length, which still ends the
                // outer loop.
                pos++ // Consume ',' or ';' (if necessary).
                parameter = null
            } else {
                pos++ // Consume '='.
                // Skip spaces and tabs.
                while (pos < value.length && (value[pos] == ' ' || value[pos] == '\t')) {
                    pos++
                }
                if (pos < value.length && value[pos] == '"') {
                    // Quoted string.
                    pos++ // Consume '"' open quote.
                    val parameterStart = pos
                    pos = value.indexOf('"', pos)
                    parameter = value.substring(parameterStart, pos)
                    pos++ // Consume '"' close quote.
                } else {
                    // Unquoted string.
                    val parameterStart = pos
                    while (pos < value.length && !",;".contains(value[pos])) {
                        pos++
                    }
                    // An unquoted parameter runs to the next ',' or ';' and is trimmed, so
                    // "max-age= 60 ," yields "60".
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
                    maxAgeSeconds = j8.b_2.y(-1, parameter)
                }
                "s-maxage".equals(directive, ignoreCase = true) -> {
                    sMaxAgeSeconds = j8.b_2.y(-1, parameter)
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
                    maxStaleSeconds = j8.b_2.y(Int.MAX_VALUE, parameter)
                }
                "min-fresh".equals(directive, ignoreCase = true) -> {
                    minFreshSeconds = j8.b_2.y(-1, parameter)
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

    return if (canUseHeaderValue) {
        i8.c_2(noCache, noStore, maxAgeSeconds, sMaxAgeSeconds,
            isPrivate, isPublic, mustRevalidate, maxStaleSeconds, minFreshSeconds, onlyIfCached,
            noTransform, immutable, headerValue)
    } else {
        i8.c_2(noCache, noStore, maxAgeSeconds, sMaxAgeSeconds,
            isPrivate, isPublic, mustRevalidate, maxStaleSeconds, minFreshSeconds, onlyIfCached,
            noTransform, immutable, null)
    }
}

fun Float.formatRoundedFloat(): String {
    // decimals is always 1, so factor is 10 and the decimal form is returned. E.g. 2.46 scales to
    // 24.6, the fraction 0.6 rounds up to 25, giving "2.5"; 2.44 gives "2.4".
    val decimals = 0.coerceAtLeast(1)
    val factor = 10.0.pow(decimals).toFloat()
    val scaled = this * factor
    val truncated = scaled.toInt()
    // Rounds half up by comparing the dropped fraction.
    val rounded = (if (scaled - truncated >= 0.5F) truncated + 1 else truncated) / factor
    return if (decimals > 0) "$rounded" else "${rounded.toInt()}"
}

@Composable
fun ViewModelScreen(
    modifier: Modifier,
) {
    val viewModel = koinViewModel<SettingsViewModel>()
    val currentTheme by viewModel.themeOptions.collectAsState()
    val currentFontSize by viewModel.fontSizes.collectAsState()
    val usePledgeIcon by viewModel.selectedTheme.collectAsState()

    Column(
        modifier = modifier
    ) {
        // indexOf yields -1 when the current value is not among the options.
        SectionHeader(
            selection = OptionSelection(viewModel.selectedOptions.indexOf(currentTheme), 3),
            label = { Text(text = stringResource(R.string.theme_selector)) },
            options = viewModel.selectedOptions.map { stringResource(it.second) },
            showDivider = false,
            selectedContent = { Text(text = stringResource(currentTheme.second)) },
            onOptionSelected = { index ->
                // Map display index to option
                val option = viewModel.selectedOptions[index]
                viewModel.updateSettings(option, null)
            }
        )

        SectionHeader(
            selection = OptionSelection(viewModel.fontSizeOptions.indexOf(currentFontSize), 3),
            label = { Text(text = stringResource(R.string.text_sizes)) },
            options = viewModel.fontSizeOptions.map { stringResource(it.second) },
            showDivider = false,
            selectedContent = { Text(text = stringResource(currentFontSize.second)) },
            onOptionSelected = { index ->
                // Map display index to option
                val option = viewModel.fontSizeOptions[index]
                viewModel.updateSettings(null, option)
            }
        )

        ScreenTitleSection(
            state = ToggleState(usePledgeIcon),
            title = { Text(text = stringResource(R.string.pledge)) },
            subtitle = { Text(text = stringResource(R.string.pledge_description)) },
            onCheckedChange = {
                viewModel.updateSettings(null, final = !usePledgeIcon)
            }
        )
    }
}

@Composable
fun ScreenTitleSection(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    state: t3.c_2 = remember { t3.a_2(false) },
    icon: (@Composable () -> Unit)? = null,
    title: @Composable () -> Unit,
    subtitle: (@Composable () -> Unit)? = null,
    colors: CheckboxColors = CheckboxDefaults.colors(),
    onCheckedChange: (Boolean) -> Unit = {},
) {
    // The state is written before the callback, so the checkbox shows the new value even with the
    // default no-op onCheckedChange.
    val update: (Boolean) -> Unit = { checked ->
        state.value = checked
        onCheckedChange(checked)
    }
    Surface {
        Row(
            modifier = modifier,
            verticalAlignment = Alignment.CenterVertically
        ) {
            icon?.invoke()
            // weight(1F) gives the text column all remaining width, keeping the checkbox at the
            // row's end.
            Column(modifier = Modifier.weight(1F)) {
                title()
                subtitle?.invoke()
            }
            Checkbox(
                checked = state.value,
                onCheckedChange = update,
                enabled = enabled,
                colors = colors
            )
        }
    }
}

fun Modifier.withColorFilter(
    shape: Shape
): Modifier = graphicsLayer(
    shape = shape,
    clip = true
)

/**
 * Uses the layer's default rectangle shape for clipping.
 */
fun Modifier.withDefaultColorFilter(
): Modifier = graphicsLayer(
    clip = true
)

fun drawableToBitmap(
    drawable: Drawable,
    config: Bitmap.Config?,
    size: i3.i_2,
    scale: i3.h_2,
    allowInexactSize: Boolean,
): Bitmap {
    if (drawable is BitmapDrawable) {
        val bitmap = drawable.bitmap
        val safeConfig = if (config != null && !i7.q_2.u(config)) config else Bitmap.Config.ARGB_8888
        // An existing bitmap is reused only when its config already matches; otherwise it is
        // redrawn into a new bitmap.
        if (bitmap.config == safeConfig) {
            if (allowInexactSize) {
                return bitmap
            }
            val original = i3.i_2.c
            val multiplier = com.bumptech.glide.d_2.h(
                bitmap.width,
                bitmap.height,
                if (size == original) bitmap.width else l3.e_2.e(size.a, scale),
                if (size == original) bitmap.height else l3.e_2.e(size.b, scale),
                scale
            )
            // Only a multiplier of exactly 1.0 reuses the bitmap; any other value falls through to
            // redraw.
            if (multiplier == 1.0) {
                return bitmap
            }
        }
    }

    val mutated = drawable.mutate()
    var width = (mutated as? BitmapDrawable)?.bitmap?.width ?: mutated.intrinsicWidth
    // Drawables reporting no intrinsic size, such as a color drawable with -1, get 512 px on that
    // side.
    if (width <= 0) {
        width = 512
    }
    var height = (mutated as? BitmapDrawable)?.bitmap?.height ?: mutated.intrinsicHeight
    if (height <= 0) {
        height = 512
    }

    val original = i3.i_2.c
    val multiplier = com.bumptech.glide.d_2.h(
        width,
        height,
        if (size == original) width else l3.e_2.e(size.a, scale),
        if (size == original) height else l3.e_2.e(size.b, scale),
        scale
    )
    // Rounded to the nearest pixel, e.g. 100 x 50 with multiplier 1.5 gives 150 x 75.
    val bitmapWidth = (width * multiplier).roundToInt()
    val bitmapHeight = (multiplier * height).roundToInt()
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
    mutated.setBounds(0, 0, bitmapWidth, bitmapHeight)
    mutated.draw(Canvas(bitmap))
    // Restoring the bounds leaves the drawable's layout as the caller had it.
    mutated.setBounds(left, top, right, bottom)
    return bitmap
}

fun checkToIndex(toIndex: Int, size: Int) {
    // toIndex equal to size is allowed as an exclusive end; only the upper bound is checked.
    if (toIndex > size) {
        throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
    }
}

fun clampInt(
    value: Int,
    min: Int,
    max: Int
): Int {
    // When min > max, min wins, e.g. clampInt(5, 10, 3) returns 10.
    return when    {
        value < min -> {
            min
        }
        value > max -> {
            max
        } else -> {
            value
        }
    }
}

fun clampFloat(
    value: Float,
    min: Float,
    max: Float
): Float {
    // NaN fails both comparisons and is returned unchanged.
    return when {
        value < min -> {
            min
        }
        value > max -> {
            max
        } else -> {
            value
        }
    }
}

fun createEdgeEffect(context: Context): EdgeEffect {
    val effect = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        z.m_2.a.a(context, null)
    } else {
        z.W_2(context)
    }
    return effect
}

fun edgeEffectDistance(effect: EdgeEffect): Float {
    // Below API 31 the distance is always 0.
    return if (Build.VERSION.SDK_INT >= 31) z.m_2.a.b(effect) else 0F
}

fun createLazyValue(mode: LazyThreadSafetyMode, initializer: () -> Any?): Lazy<Any?> {
    return when (mode) {
        LazyThreadSafetyMode.SYNCHRONIZED -> w4.k(initializer)
        LazyThreadSafetyMode.PUBLICATION -> w4.j_2().also {
            it.c = initializer
            it.d = w4.r_2.a
        }
        LazyThreadSafetyMode.NONE -> w4.v_2().also {
            it.c = initializer
            it.d = w4.r_2.a
        }
    }
}

fun intsEqual(i1: Int, i2: Int): Boolean {
    return i1 == i2
}

@Composable
fun WindowSizeLayout(
    modifier: Modifier,
    windowSize: WindowSize,
    canSend: Boolean,
    sendFab: ActionCallback?,
    showSendIcon: Boolean,
    onSendClick: (ActionCallback?) -> Unit,
) {
    if (SizeClass.isExpanded(windowSize)) {
        // Keyed on Unit, this clears the selection once each time the expanded branch enters
        // composition, not on every recomposition.
        LaunchedEffect(Unit) {
            onSendClick(null)
        }
        Row(
            modifier = modifier
        ) {
            // Pane weights sum to 1: 0.5 and 0.5 when canSend, otherwise 0.4 and 0.6.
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
                if (sendFab != null) {
                    DetailPane(Modifier.fillMaxSize(), sendFab)
                }
            }
        }
    } else {
        // The dim layer is on only while an item is shown, and dismissing it clears the selection.
        DimmedContainer(
            enabled = sendFab != null,
            onDismiss = { onSendClick(null) }
        )
        Box(
            modifier = modifier
        ) {
            ListPane(Modifier.fillMaxSize(), null, showSendIcon, onSendClick)
            // Keeps the last shown item so the exit animation still has content.
            val lastSendFab = remember { B0.o0_2() }
            // Written during composition: a non-null sendFab replaces the stored one, and null
            // keeps the previous one.
            lastSendFab.a = if (sendFab == null) lastSendFab.a as ActionCallback? else sendFab
            AnimatedVisibility(
                visible = sendFab != null,
                modifier = Modifier.fillMaxSize(),
                enter = slideInHorizontally(initialOffsetX = { it }) + fadeIn(),
                exit = slideOutHorizontally(targetOffsetX = { it }) + fadeOut()
            ) {
                (lastSendFab.a as ActionCallback?)?.let {
                    DetailPane(Modifier.fillMaxSize(), it)
                }
            }
        }
    }
}

fun buildTreeRoot(payloads: List<k5.q_2>): k5.q_2 {
    // Merging a leaf into this empty seed leaves the leaf's items unchanged.
    var node = k5.q_2(emptyList(), emptyList())
    // Folds from the last payload to the first, so each payload's leaves carry all later payloads
    // below them. For [A, B], B is merged onto the empty seed first, then A onto that.
    for (i in payloads.indices.reversed()) {
        node = mergeTrees(payloads[i], node)
    }
    return simplifyTree(node, emptyList())
}

/**
 * A leaf q1 prepends its items to q2's and takes q2's children; otherwise q2 is grafted under
 * every leaf of q1, once per branch, so a q1 with two leaves yields two copies of q2.
 */
fun mergeTrees(q1: k5.q_2, q2: k5.q_2): k5.q_2 {
    return when {
        q1.b.isEmpty() -> k5.q_2(q1.a + q2.a, q2.b)
        else -> k5.q_2(
            q1.a,
            q1.b.map { mergeTrees(it, q2) }
        )
    }
}

/**
 * Consecutive k5.j_2 items are merged into one; e.g. items j_2[a], j_2[b], X, j_2[c] become
 * j_2[a,b], X, and the trailing run [c] is held in activeTextItems for the steps below.
 */
fun simplifyTree(tree: k5.q_2, inheritedItems: List<k5.p_2>): k5.q_2 {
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

    val processedChildren = tree.b.flatMap { child ->
        val simplified = simplifyTree(child, inherited)
        when {
            // A child left with no items but with children is replaced by those children,
            // flattening the tree by one level.
            simplified.a.isEmpty() && simplified.b.isNotEmpty() ->
                simplified.b
            else -> listOf(simplified)
        }
    }.ifEmpty {
        listOf(k5.q_2(inherited, emptyList()))
    }

    val pendingItems = activeTextItems ?: return k5.q_2(ownItems, processedChildren)

    val hasTextChild = processedChildren.any {
        it.a.firstOrNull() is k5.j_2
    }

    // A trailing text run is pushed down when any child starts with text: it is joined in front of
    // that child's first text item and put as a new first item on every other child. E.g. pending
    // [c] and children starting with j_2[d] and Y give j_2[c,d] and j_2[c], Y.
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

    // With no child starting with text, the trailing run stays as this node's last item.
    ownItems.add(k5.j_2(pendingItems))
    return k5.q_2(ownItems, processedChildren)
}

fun diffContents(originalContent: RichContent, updatedContent: RichContent): DiffResult {
    // Items are matched by uri only, so an item whose uri is unchanged but whose other fields
    // differ shows up in neither list.
    val originalAttachments = originalContent.attachmentItems.toSet()
    val updatedAttachments = updatedContent.attachmentItems.toSet()

    val added = updatedAttachments.filterNot { added ->
        originalAttachments.any { it.uri == added.uri }
    }

    val removed = originalAttachments.filterNot { removed ->
        updatedAttachments.any { it.uri == removed.uri }
    }

    return DiffResult(added, removed)
}

/**
 * Returns this node if its state ordinal is 0 or 2, searches its nested focus targets depth-first
 * if the ordinal is 1, and returns `null` for ordinal 3.
 */
fun findFirstTraversableNode(
    current: k0.p_2,
): k0.p_2? {
    when (current.y0().ordinal) {
        0, 2 -> return current
        1 -> {
            val self = current.c
            // Searching nested targets requires the node to be attached; a detached node here
            // throws.
            if (!self.L_3) throw IllegalStateException("visitChildren called on an unattached node")
            val stack = V.h_2(arrayOfNulls<g0.k>(16))
            val firstChild = self.j
            if (firstChild == null) {
                B0.f_2.b(stack, self)
            } else {
                stack.b(firstChild)
            }
            // Depth-first walk over an explicit stack; the first qualifying target found,
            // including inside a nested target's subtree through recursion, is returned at once.
            while (stack.l()) {
                val popped = stack.n(stack.f - 1) as g0.k
                if ((popped.g and 0x400) == 0) {
                    B0.f_2.b(stack, popped)
                    continue
                }
                var child: g0.k? = popped
                // Only the first node in this sibling chain with the 0x400 bit in f is expanded;
                // after its delegates are handled the chain walk stops.
                while (child != null) {
                    if ((child.f and 0x400) != 0) {
                        var node: g0.k? = child
                        var scratchStack: V.h_2? = null
                        while (node != null) {
                            if (node is k0.p_2) {
                                val found = findFirstTraversableNode(node)
                                if (found != null) return found
                            } else if ((node.f and 0x400) != 0 && node is B0.m_2) {
                                // A single matching delegate is followed directly without
                                // allocating; when two or more match, all of them go onto
                                // scratchStack and are taken one by one through B0.f_2.f.
                                var delegate = node.N
                                var count = 0
                                while (delegate != null) {
                                    if ((delegate.f and 0x400) != 0) {
                                        if (++count == 1) {
                                            node = delegate
                                        } else {
                                            if (scratchStack == null) {
                                                scratchStack = V.h_2(arrayOfNulls<g0.k>(16))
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
                            node = B0.f_2.f(scratchStack)
                        }
                        break
                    }
                    child = child.j
                }
            }
            return null
        }
        // Ordinal 3 gives null without searching nested targets.
        3 -> return null
        else -> throw NoWhenBranchMatchedException()
    }
}

/**
 * Returns the first attached nested focus target whose state ordinal is 0, 1 or 2,
 * or `null` if this node is not attached.
 */
fun findNearestLayoutNode(node: k0.p_2): k0.p_2? {
    val self = node.c
    val attached = self.L_3
    // A detached node returns null instead of throwing.
    if (!attached) return null
    if (!attached) throw IllegalStateException("visitChildren called on an unattached node")

    val stack = V.h_2(arrayOfNulls<g0.k>(16))
    val startNode = self.j
    if (startNode == null) {
        B0.f_2.b(stack, self)
    } else {
        stack.b(startNode)
    }

    while (stack.l()) {
        val current = stack.n(stack.f - 1) as g0.k
        if ((current.g and 0x400) == 0) {
            B0.f_2.b(stack, current)
            continue
        }
        var child: g0.k? = current
        while (child != null) {
            if ((child.f and 0x400) != 0) {
                var delegateNode: g0.k? = child
                var branchNode: V.h_2? = null
                while (delegateNode != null) {
                    // Unattached targets, and targets whose ordinal is not 0, 1 or 2, are not
                    // returned, and their own nested targets are not searched either.
                    if (delegateNode is k0.p_2) {
                        if (delegateNode.c.L_3) {
                            val ordinal = delegateNode.y0().ordinal
                            if (ordinal == 0 || ordinal == 1 || ordinal == 2) {
                                return delegateNode
                            }
                        }
                    } else if ((delegateNode.f and 0x400) != 0 && delegateNode is B0.m_2) {
                        var delegate = delegateNode.N
                        var delegateCount = 0
                        while (delegate != null) {
                            if ((delegate.f and 0x400) != 0) {
                                if (++delegateCount == 1) {
                                    delegateNode = delegate
                                } else {
                                    if (branchNode == null) {
                                        branchNode = V.h_2(arrayOfNulls<g0.k>(16))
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
                    delegateNode = B0.f_2.f(branchNode)
                }
                break
            }
            child = child.j
        }
    }

    return null
}

val k0.p_2.hasAttachedLayoutNode: Boolean
    get() {
        // A null p or q gives false.
        return (p?.q?.D() == true) &&
                (p?.q?.C() == true)
    }

val k0.p_2.placementScope: l0.d_2
    get() {
        val coordinator = p
        // Without a coordinator the result is l0.d_2.e.
        return if (coordinator != null) z0.T_2.g(coordinator).p(coordinator, false) else l0.d_2.e
    }

fun isBlankOrNull(string: CharSequence?): Boolean {
    if (string == null) {
        return true
    }
    // Character.isWhitespace does not count non-breaking spaces, so a string of only U+00A0 is not
    // blank.
    for (i in 0 until string.length) {
        if (!Character.isWhitespace(string[i])) {
            return false
        }
    }
    return true
}

fun isEmptyOrNull(string: CharSequence?): Boolean =
    string == null || string.isEmpty()

fun biometricErrorMessage(context: Context?, errorCode: Int): String {
    // A null context gives an empty string without logging.
    if (context == null) return ""

    return when (errorCode) {
        BiometricPrompt.ERROR_HW_UNAVAILABLE ->
            context.getString(2131886349)

        // Temporary and permanent lockout share one message.
        BiometricPrompt.ERROR_LOCKOUT,
        BiometricPrompt.ERROR_LOCKOUT_PERMANENT ->
            context.getString(2131886351)

        BiometricPrompt.ERROR_USER_CANCELED ->
            context.getString(2131886353)

        BiometricPrompt.ERROR_NO_BIOMETRICS ->
            context.getString(2131886352)

        BiometricPrompt.ERROR_HW_NOT_PRESENT ->
            context.getString(2131886350)

        else -> {
            // Unknown codes are logged and get a fallback message.
            Log.e("BiometricUtils", "Unknown error code: $errorCode")
            context.getString(2131886253)
        }
    }
}
