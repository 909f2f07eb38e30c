/*
 * Collects four groups of helpers: stream wrappers that put sockets and input streams behind
 * sources and sinks with timeouts and buffering; a path-data parser that turns a command string
 * into PathNode arrays and Paths; a splitter that picks option arguments out of an FTS create
 * statement; and a focus search that grows a lazy layout's beyond-bounds interval item by item. In
 * the path helpers, createPathFromPathData calls createNodesFromPathData, which uses copyOf to
 * trim each parameter array, and then hands the nodes to PathNode.nodesToPath. searchBeyondBounds
 * first walks up to the nearest focus-target ancestor, and only lays out extra items when that
 * ancestor reads a different beyond-bounds modifier local. Two composables at the end wrap a
 * dropdown menu item and a themed button.
 */
package app.richcontent

import buttons.ButtonVariant
import menu.MenuEntry
import menu.MenuEntryColors
import workimpl.MenuEntryClickAction
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import android.graphics.Path
import androidx.compose.foundation.lazy.layout.LazyLayoutBeyondBoundsInfo
import androidx.compose.foundation.lazy.layout.LazyLayoutBeyondBoundsModifierLocal
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusTargetNode
import androidx.compose.ui.layout.BeyondBoundsLayout
import androidx.compose.ui.layout.ModifierLocalBeyondBoundsLayout
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.pop
import androidx.compose.ui.node.requireLayoutNode
import fts.FtsTableInfo
import modifierlocal.readModifierLocal
import pathparser.PathNode
import streams.BufferedSinkImpl
import streams.BufferedSourceImpl
import streams.Sink
import streams.SocketTimeout
import streams.Source
import streams.StreamSink
import streams.StreamSource
import streams.Timeout
import java.io.IOException
import java.io.InputStream
import java.net.Socket
import java.util.ArrayDeque
import kotlin.math.min

// Moved out of NoteUtils.kt: copies of library internals with no public equivalent: okio's socket and
// stream adapters and real buffered source/sink, androidx.core PathParser (PathDataNode's constructors are
// package-private), Room's FtsTableInfo option parsing (FTS_OPTIONS is private) and Compose UI's
// beyond-bounds focus search (FocusTargetNode, LayoutNode and LazyLayoutBeyondBoundsModifierLocal are internal).
internal object NoteUtilsInternal {

    /**
     * Builds two StreamSink layers that share one SocketTimeout: the inner one writes to the
     * socket's output stream and the outer one wraps it. getOutputStream can throw IOException,
     * which is why the method declares it.
     */
    @Throws(IOException::class)
    fun socketSink(socket: Socket): StreamSink {
        val timeout = SocketTimeout(socket)
        val outputStream = socket.getOutputStream()
        val sink = StreamSink(1, outputStream, timeout)
        return StreamSink(0, timeout, sink)
    }

    /**
     * Unlike the socket variants, this uses a plain Timeout, so nothing ties the stream to a
     * socket.
     */
    fun inputStreamSource(stream: InputStream): StreamSource {
        return StreamSource(stream, Timeout())
    }

    /**
     * Mirrors socketSink for reading: an inner StreamSource on the socket's input stream and an
     * outer one, both using the same SocketTimeout instance.
     */
    @Throws(IOException::class)
    fun socketSource(socket: Socket): StreamSource {
        val timeout = SocketTimeout(socket)
        val inputStream = socket.getInputStream()
        val source = StreamSource(inputStream, timeout)
        return StreamSource(timeout, source)
    }
    
    /**
     * Which overload runs depends on the argument type: a Source gets a buffered source, and the
     * Sink overload below gives a buffered sink.
     */
    fun buffer(source: Source): BufferedSourceImpl {
        return BufferedSourceImpl(source)
    }

    fun buffer(sink: Sink): BufferedSinkImpl {
        return BufferedSinkImpl(sink)
    }

    /**
     * Holds only when both arrays are non-null, have the same length, and each pair has the same
     * type and the same number of params; the param values may differ. Example: [M(2), L(2)]
     * against [M(2), L(2)] is true, a null on either side is false, and two empty arrays are true.
     */
    fun canMorph(nodesFrom: Array<PathNode>?, nodesTo: Array<PathNode>?): Boolean {
        if (nodesFrom != null && nodesTo != null) {
            if (nodesFrom.size != nodesTo.size) {
                return false
            }
            for (i in nodesFrom.indices) {
                val from = nodesFrom[i]
                val to = nodesTo[i]
                if (from.type != to.type || from.params.size != to.params.size) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * Truncates or zero-pads the array. Example: [1,2,3] with newLength 2 gives [1,2], and with 5
     * gives [1,2,3,0,0]. A negative newLength throws IllegalArgumentException.
     */
    fun copyOf(original: FloatArray, newLength: Int): FloatArray {
        if (newLength < 0) {
            throw IllegalArgumentException()
        }
        val length = original.size
        if (length < 0) {
            throw ArrayIndexOutOfBoundsException()
        }
        val copyLength = min(newLength, length)
        val result = FloatArray(newLength)
        System.arraycopy(original, 0, result, 0, copyLength)
        return result
    }

    /**
     * Splits the string at each command character, and each segment becomes one node made of its
     * leading character and its parsed floats. end starts at 1 so that the command at index 0 does
     * not end an empty segment. Trace of "M1,2L3 4z" (length 9): end stops at 4, giving "M1,2" →
     * [1,2]; then it stops at 8, giving "L3 4" → [3,4]; the loop then exits and the tail check
     * adds z.
     */
    fun createNodesFromPathData(pathData: String): Array<PathNode> {
        val list = ArrayList<PathNode>()
        var end = 1
        var start = 0
        while (end < pathData.length) {
            // Advance to the next command letter, skipping exponent markers
            while (end < pathData.length) {
                val c = pathData[end].code
                // (c - a) * (c - b) <= 0 holds exactly when c lies between a and b inclusive, so
                // the test accepts two character ranges. e and E are excluded so that exponents
                // inside numbers do not split a segment.
                if (((c - 90) * (c - 65) <= 0 || (c - 122) * (c - 97) <= 0) && c != 'e'.code && c != 'E'.code) {
                    break
                }
                end++
            }
            // Trimming with it <= ' ' removes spaces and control characters at both ends, and a
            // segment that ends up blank adds no node.
            val command = pathData.substring(start, end).trim { it <= ' ' }
            if (command.isNotEmpty()) {
                val params: FloatArray
                // A close command (z/Z) takes no parameters, so it gets an empty array; every
                // other command is scanned for numbers.
                if (command[0] != 'z' && command[0] != 'Z') {
                    try {
                        // The command length is an upper bound on how many numbers it can hold,
                        // because each number takes at least one character; copyOf later trims the
                        // array to count.
                        val results = FloatArray(command.length)
                        val totalLength = command.length
                        // Index 0 holds the command letter, so the number scan starts after it.
                        var startPosition = 1
                        var count = 0
                        while (startPosition < totalLength) {
                            var currentIndex = startPosition
                            var isPrevExponential = false
                            var seenDot = false
                            var foundSeparator = false
                            var endWithNegOrDot = false
                            // Scans one number. A space or comma ends it and is consumed. A minus
                            // sign (not at the start and not after an exponent) or a second dot
                            // ends it too, but is left as the start of the next number. Example:
                            // "l-1.5.5-2e-3" yields -1.5, then .5, then -2e-3.
                            while (currentIndex < command.length) {
                                val c = command[currentIndex]
                                if (c != ' ') {
                                    if (c != 'E' && c != 'e') {
                                        when (c) {
                                            ',' -> {
                                                isPrevExponential = false
                                                foundSeparator = true
                                            }
                                            '-' -> {
                                                // A minus sign starts a new number unless it follows an exponent
                                                if (currentIndex != startPosition && !isPrevExponential) {
                                                    foundSeparator = true
                                                    endWithNegOrDot = true
                                                }
                                                isPrevExponential = false
                                            }
                                            '.' -> {
                                                // A second dot starts a new number
                                                if (!seenDot) {
                                                    seenDot = true
                                                } else {
                                                    foundSeparator = true
                                                    endWithNegOrDot = true
                                                }
                                                isPrevExponential = false
                                            }
                                            else -> isPrevExponential = false
                                        }
                                    } else {
                                        isPrevExponential = true
                                    }
                                } else {
                                    isPrevExponential = false
                                    foundSeparator = true
                                }
                                if (foundSeparator) {
                                    break
                                }
                                currentIndex++
                            }
                            // Adjacent separators such as ", " leave an empty token, and an empty
                            // token adds no value.
                            if (startPosition < currentIndex) {
                                results[count] = command.substring(startPosition, currentIndex).toFloat()
                                count++
                            }
                            // When the number ended at a minus or a dot, that character belongs to
                            // the next number, so the scan resumes on it rather than past it.
                            startPosition = if (endWithNegOrDot) {
                                currentIndex
                            } else {
                                currentIndex + 1
                            }
                        }
                        params = copyOf(results, count)
                    } catch (e: NumberFormatException) {
                        // A token that toFloat cannot read is rethrown with the whole command in
                        // the message and the original exception as its cause.
                        throw RuntimeException("error in parsing \"" + command + "\"", e)
                    }
                } else {
                    params = FloatArray(0)
                }
                // The node type is the first character of the trimmed segment, which is the
                // command letter found by the scan above.
                list.add(PathNode(command[0], params))
            }
            // The next segment begins at the command character just found, and end moves one past
            // it so the inner scan does not stop on that same character again.
            start = end
            end++
        }
        // The loop never processes a final segment that is a single character at the last index.
        // This adds it; it also covers a one-character input such as "z". An empty string adds
        // nothing and returns an empty array.
        if (end - start == 1 && start < pathData.length) {
            list.add(PathNode(pathData[start], FloatArray(0)))
        }
        return list.toTypedArray()
    }

    /**
     * Parse errors from createNodesFromPathData happen outside the try, so they carry only the
     * failing command. A RuntimeException from nodesToPath is rewrapped with the full path string.
     */
    fun createPathFromPathData(pathData: String): Path {
        val path = Path()
        val nodes = createNodesFromPathData(pathData)
        try {
            PathNode.nodesToPath(nodes, path)
            return path
        } catch (e: RuntimeException) {
            throw RuntimeException("Error in parsing " + pathData, e)
        }
    }

    /**
     * Builds a new array whose elements each come from PathNode's copy constructor, so replacing
     * an element in the result leaves source unchanged.
     */
    fun deepCopyNodes(source: Array<PathNode>): Array<PathNode> {
        return Array(source.size) { PathNode(source[it]) }
    }

    /**
     * Takes the text between the first '(' and the last ')', splits it on commas that are outside
     * quotes and brackets, and keeps each argument that starts with an entry of
     * FtsTableInfo.FTS_OPTIONS. For "fts4(a, 'x,y', tokenize=porter)" the arguments are a, 'x,y'
     * and tokenize=porter. A non-empty statement without ')' makes substring throw.
     */
    fun parseFtsOptions(createStatement: String): Set<String> {
        if (createStatement.isEmpty()) {
            return emptySet()
        }
        // Only the arguments between the parentheses can be options
        val argsString = createStatement.substring(createStatement.indexOf('(') + 1, createStatement.lastIndexOf(')'))
        val args = ArrayList<String>()
        // The stack holds at most one entry, because a quote or '[' is pushed only when it is
        // empty. Inside one kind of quote, other quote characters are literal, and '[' is closed
        // only by ']'.
        val quoteStack = ArrayDeque<Char>()
        var lastDelimiterIndex = -1
        argsString.forEachIndexed { i, value ->
            when (value) {
                '\'', '"', '`' ->
                    if (quoteStack.isEmpty()) {
                        quoteStack.push(value)
                    } else if (quoteStack.peek() == value) {
                        quoteStack.pop()
                    }
                '[' -> if (quoteStack.isEmpty()) {
                    quoteStack.push(value)
                }
                ']' -> if (!quoteStack.isEmpty() && quoteStack.peek() == '[') {
                    quoteStack.pop()
                }
                ',' -> if (quoteStack.isEmpty()) {
                    args.add(argsString.substring(lastDelimiterIndex + 1, i).trim { it <= ' ' })
                    lastDelimiterIndex = i
                }
            }
        }
        // Whatever follows the last top-level comma is the final argument; with no such comma, it
        // is the whole argument string.
        args.add(argsString.substring(lastDelimiterIndex + 1).trim())
        return args.filter { arg -> FtsTableInfo.FTS_OPTIONS.any { arg.startsWith(it) } }.toSet()
    }

    /**
     * Returns null without calling block when the nearest focus-target ancestor shares this
     * target's beyond-bounds layout. Otherwise it lays out items past the visible ones, one at a
     * time, until block returns non-null or there is no more content.
     */
    fun searchBeyondBounds(
        focusTarget: FocusTargetNode,
        direction: FocusDirection,
        block: (BeyondBoundsLayout.BeyondBoundsScope) -> Any?
    ): Any? {
        // Find the nearest focus target among the ancestors
        val self = focusTarget.node
        // Throws IllegalStateException when the node is detached, before any layout is read.
        check(self.isAttached) { "visitAncestors called on an unattached node" }
        var node: Modifier.Node? = self.parent
        var layout: LayoutNode? = focusTarget.requireLayoutNode()
        var ancestor: Modifier.Node? = null
        // Walks up layout nodes. The first pass starts at this node's parent within its own chain,
        // and each later pass starts at the tail of the parent layout's chain. Layouts whose
        // aggregate child kind set lacks the mask bit are skipped entirely.
        search@ while (layout != null) {
            if ((layout.nodes.head.aggregateChildKindSet and 0x400) != 0) {
                while (node != null) {
                    if ((node.kindSet and 0x400) != 0) {
                        // Goes depth-first through delegates that carry the mask bit. With exactly
                        // one such delegate, it moves into it without a stack; with more, all of
                        // them go on a stack that is created on first use.
                        var current: Modifier.Node? = node
                        var stack: MutableVector<Modifier.Node>? = null
                        while (current != null) {
                            if (current is FocusTargetNode) {
                                ancestor = current
                                break@search
                            }
                            if ((current.kindSet and 0x400) != 0 && current is DelegatingNode) {
                                var delegate = current.delegate
                                var count = 0
                                while (delegate != null) {
                                    if ((delegate.kindSet and 0x400) != 0) {
                                        count++
                                        if (count == 1) {
                                            current = delegate
                                        } else {
                                            if (stack == null) {
                                                stack = MutableVector(arrayOfNulls<Modifier.Node>(16), 0)
                                            }
                                            if (current != null) {
                                                stack.add(current)
                                                current = null
                                            }
                                            stack.add(delegate)
                                        }
                                    }
                                    delegate = delegate.child
                                }
                                if (count == 1) {
                                    continue
                                }
                            }
                            current = stack.pop()
                        }
                    }
                    node = node.parent
                }
            }
            layout = layout.parent
            node = layout?.nodes?.tail
        }
        // Uses the same focus target's beyond-bounds layout for both, so the ancestor's equality
        // check matches the one used for laying out below.
        val focusTargetAncestor = ancestor as FocusTargetNode?
        if (focusTargetAncestor != null) {
            if ((readModifierLocal(focusTargetAncestor, ModifierLocalBeyondBoundsLayout) as LazyLayoutBeyondBoundsModifierLocal?) ==
                (readModifierLocal(focusTarget, ModifierLocalBeyondBoundsLayout) as LazyLayoutBeyondBoundsModifierLocal?)
            ) {
                return null
            }
        }
        var result: Any? = null
        val beyondBoundsLayout =
            readModifierLocal(focusTarget, ModifierLocalBeyondBoundsLayout) as LazyLayoutBeyondBoundsModifierLocal?
        if (beyondBoundsLayout != null) {
            // Maps only the six spatial and sequential focus directions; any other direction, for
            // example Enter or Exit, throws.
            val layoutDirection = when (direction) {
                FocusDirection.Up -> BeyondBoundsLayout.LayoutDirection.Above
                FocusDirection.Down -> BeyondBoundsLayout.LayoutDirection.Below
                FocusDirection.Left -> BeyondBoundsLayout.LayoutDirection.Left
                FocusDirection.Right -> BeyondBoundsLayout.LayoutDirection.Right
                FocusDirection.Next -> BeyondBoundsLayout.LayoutDirection.After
                FocusDirection.Previous -> BeyondBoundsLayout.LayoutDirection.Before
                else -> error("Unsupported direction for beyond bounds layout")
            }
            val state = beyondBoundsLayout.state
            // With no items or nothing visible, block runs once with the empty scope, and no
            // interval is registered.
            if (state.itemCount > 0 && state.hasVisibleItems) {
                // Example: with items 3..7 placed and isForward true, the interval starts at [7,7]
                // and then grows to [7,8], [7,9], and so on; backwards it would start at [3,3] and
                // grow to [2,3].
                val startIndex = if (beyondBoundsLayout.isForward(layoutDirection)) {
                    state.lastPlacedIndex
                } else {
                    state.firstPlacedIndex
                }
                val beyondBoundsItems = beyondBoundsLayout.beyondBoundsInfo.beyondBoundsItems
                var interval = LazyLayoutBeyondBoundsInfo.Interval(startIndex, startIndex)
                beyondBoundsItems.add(interval)
                // Grow the laid out interval one item at a time until the block finds a result
                while (result == null && beyondBoundsLayout.hasMoreContent(interval, layoutDirection)) {
                    var start = interval.start
                    var end = interval.end
                    if (beyondBoundsLayout.isForward(layoutDirection)) {
                        end++
                    } else {
                        start--
                    }
                    val next = LazyLayoutBeyondBoundsInfo.Interval(start, end)
                    beyondBoundsItems.add(next)
                    beyondBoundsItems.remove(interval)
                    interval = next
                    // Remeasuring lays out the newly included item before block looks for a focus
                    // target among the items.
                    state.remeasure()
                    result = block(object : BeyondBoundsLayout.BeyondBoundsScope {
                        override val hasMoreContent: Boolean
                            get() = beyondBoundsLayout.hasMoreContent(interval, layoutDirection)
                    })
                }
                // Runs whether block found a result or content ran out: the last interval is
                // removed and the layout remeasured, so the extra items are no longer kept.
                beyondBoundsItems.remove(interval)
                state.remeasure()
            } else {
                result = block(LazyLayoutBeyondBoundsModifierLocal.emptyBeyondBoundsScope)
            }
        }
        // Null when no beyond-bounds layout is present, or when block found nothing in any step.
        return result
    }

}

// MenuEntryItem and VariantButton, moved out of NoteUtils.kt: no code calls them, and their types
// (MenuEntry, MenuEntryColors, MenuEntryClickAction, MenuEntryRow, ButtonVariant, ButtonLabel) exist nowhere in the tree.
internal object NoteUtilsUnused {

    /**
     * The row is enabled from item.isEnabled and padded only at the start. One click action, built
     * from the item, the three callbacks and the value 3, serves both the DropdownMenuItem and the
     * row inside it.
     */
    @Composable
    fun MenuEntryItem(
        modifier: Modifier = Modifier,
        item: MenuEntry,
        colors: MenuEntryColors = MenuEntryColors(),
        onSelect: () -> Unit = {},
        onValueChange: (Any?) -> Unit = {},
        onDismiss: () -> Unit = {}
    ) {
        val onClick: () -> Unit = MenuEntryClickAction(item, onSelect, onValueChange, onDismiss, 3)
        DropdownMenuItem(
            onClick = onClick,
            modifier = modifier,
            enabled = item.isEnabled,
            contentPadding = PaddingValues(start = 8.dp)
        ) {
            MenuEntryRow(item, colors, onClick)
        }
    }

    /**
     * Background comes from the theme's primary or secondary colour, depending on variant.
     * isLoading and enabled go on to ButtonLabel together with content, so the label can reflect
     * both.
     */
    @Composable
    fun VariantButton(
        modifier: Modifier = Modifier,
        enabled: Boolean = true,
        isLoading: Boolean,
        onClick: () -> Unit,
        variant: ButtonVariant = ButtonVariant.Primary,
        content: @Composable () -> Unit
    ) {
        val backgroundColor = when (variant) {
            ButtonVariant.Primary -> MaterialTheme.colors.primary
            ButtonVariant.Secondary -> MaterialTheme.colors.secondary
        }
        Button(
            onClick = onClick,
            modifier = modifier,
            enabled = enabled,
            colors = ButtonDefaults.buttonColors(backgroundColor = backgroundColor)
        ) {
            ButtonLabel(isLoading, enabled, content)
        }
    }

}
