package app.richcontent

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Path
import android.os.Build
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.layout.LazyLayoutBeyondBoundsInfo
import androidx.compose.foundation.lazy.layout.LazyLayoutBeyondBoundsModifierLocal
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusTargetNode
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.BeyondBoundsLayout
import androidx.compose.ui.layout.ModifierLocalBeyondBoundsLayout
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.pop
import androidx.compose.ui.node.requireLayoutNode
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.work.WorkInfo
import androidx.work.WorkManager
import buttons.ButtonVariant
import decoding.Decoder
import di.Qualifier
import editorfocus.BlockFocusManager
import app.storage2.AppFileLocations
import fts.FtsTableInfo
import json.JsonDecoder
import jsonwriting.JsonEncoder
import logging.Log
import menu.MenuEntry
import menu.MenuEntryColors
import modifierlocal.readModifierLocal
import nl.prinelia.notes.backup.MalformedBackupException
import pathparser.PathNode
import reflection.getFullName
import streams.BufferedSinkImpl
import streams.BufferedSourceImpl
import streams.Sink
import streams.SocketTimeout
import streams.Source
import streams.StreamSink
import streams.StreamSource
import streams.Timeout
import tls.TlsVersion
import workimpl.MenuEntryClickAction
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.Socket
import java.util.ArrayDeque
import java.util.zip.ZipException
import java.util.zip.ZipFile
import kotlin.math.max
import kotlin.math.min
import kotlin.reflect.KClass

object NoteUtils {

    @Throws(IOException::class)
    fun socketSink(socket: Socket): StreamSink {
        val timeout = SocketTimeout(socket)
        val outputStream = socket.getOutputStream()
        // Both layers are given the same SocketTimeout instance.
        val sink = StreamSink(1, outputStream, timeout)
        return StreamSink(0, timeout, sink)
    }

    fun inputStreamSource(stream: InputStream): StreamSource {
        return StreamSource(stream, Timeout())
    }

    @Throws(IOException::class)
    fun socketSource(socket: Socket): StreamSource {
        val timeout = SocketTimeout(socket)
        val inputStream = socket.getInputStream()
        // Both layers are given the same SocketTimeout instance.
        val source = StreamSource(inputStream, timeout)
        return StreamSource(timeout, source)
    }
    
    fun cancelStaleSyncWork(context: Context) {
        // get() blocks the calling thread until the work infos are available.
        val syncWork = WorkManager.getInstance(context).getWorkInfosForUniqueWork("sync").get()
        val job = syncWork.firstOrNull { it.state !in listOf(WorkInfo.State.CANCELLED, WorkInfo.State.FAILED, WorkInfo.State.SUCCEEDED) }
        // Unfinished work that is not RUNNING is cancelled, and a running sync is left alone.
        // Finished states never match, so a completed sync is not cancelled again.
        if (job != null && job.state != WorkInfo.State.RUNNING) {
            Log.i("Canceling non-running sync work")
            WorkManager.getInstance(context).cancelUniqueWork("sync")
        }
    }
    
    @Composable
    fun NoteEditorBlock(
        modifier: Modifier = Modifier,
        itemModifier: Modifier = Modifier,
        value: NoteEditorValue,
        blockFocusManager: BlockFocusManager,
        onValueChange: (Any?) -> Unit,
        onAddBlock: () -> Unit,
        onBlockAction: (Any?, Any?) -> Unit,
        onFileClick: (Any?) -> Unit,
        onFileAction: (Any?, Any?, Any?) -> Unit,
        onItemAction: (Any?, Any?) -> Unit,
        files: AppFileLocations,
        itemPadding: Dp
    ) {
        val focusManager = LocalFocusManager.current
        val listState = rememberLazyListState()
        val coroutineScope = rememberCoroutineScope()
        val containerHeight = remember {
            mutableIntStateOf(0)
        }
        // Remembering the lambda keeps one instance across recompositions for the onSizeChanged
        // modifier.
        val onSizeChanged = remember {
            { size: androidx.compose.ui.unit.IntSize -> containerHeight.intValue = size.height }
        }
        Box(modifier = modifier.onSizeChanged(onSizeChanged)) {
            val blocks = value.blocks
            // A note with only a title and one empty text block
            val isEmptyNote = blocks.size == 2 && (blocks[1] as? RichTextBlock)?.text?.isEmpty() == true
            LazyColumn(
                state = listState,
                contentPadding = PaddingValues(vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                content = NoteEditorListContent(
                    value,
                    blockFocusManager,
                    itemModifier,
                    itemPadding,
                    isEmptyNote,
                    onValueChange,
                    files,
                    onFileClick,
                    onFileAction,
                    onItemAction,
                    onBlockAction,
                    onAddBlock,
                    focusManager,
                    containerHeight
                )
            )
            val focusedIndex = blockFocusManager.focusedIndex
            // Keyed on focusedIndex, so the list scrolls only when the index changes. A null index
            // scrolls nowhere.
            LaunchedEffect(focusedIndex) {
                blockFocusManager.focusedIndex?.let { listState.animateScrollToItem(it) }
            }
        }
    }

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

    fun requireJsonEncoder(encoder: JsonEncoder) {
        if ((encoder as? JsonEncoder) == null) {
            throw IllegalStateException(
                "This serializer can be used only with Json format.Expected Encoder to be JsonEncoder, got " + encoder::class
            )
        }
    }

    fun asJsonDecoder(decoder: Decoder): JsonDecoder {
        return decoder as? JsonDecoder
            ?: throw IllegalStateException(
                "This serializer can be used only with Json format.Expected Decoder to be JsonDecoder, got " + decoder::class
            )
    }

    fun solidBorder(modifier: Modifier, width: Dp, color: Color): Modifier {
        return modifier.border(width, SolidColor(color), RectangleShape)
    }

    fun buffer(source: Source): BufferedSourceImpl {
        return BufferedSourceImpl(source)
    }

    fun buffer(sink: Sink): BufferedSinkImpl {
        return BufferedSinkImpl(sink)
    }

    /**
     * Morphing needs both arrays non-null, of equal length, and each pair of nodes with the same
     * type and parameter count. The parameter values themselves may differ.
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

    fun copyOf(original: FloatArray, newLength: Int): FloatArray {
        if (newLength < 0) {
            throw IllegalArgumentException()
        }
        val length = original.size
        if (length < 0) {
            throw ArrayIndexOutOfBoundsException()
        }
        // A shorter newLength truncates and a longer one leaves the extra slots at 0f. [1, 2, 3]
        // with newLength 2 gives [1, 2].
        val copyLength = min(newLength, length)
        val result = FloatArray(newLength)
        System.arraycopy(original, 0, result, 0, copyLength)
        return result
    }

    fun createNodesFromPathData(pathData: String): Array<PathNode> {
        val list = ArrayList<PathNode>()
        // end starts at 1 so a command letter at index 0 is never taken as the end of its own
        // command. "M10,20L30-40z" yields M [10, 20], L [30, -40] and z with no params.
        var end = 1
        var start = 0
        while (end < pathData.length) {
            // Advance to the next command letter, skipping exponent markers
            while (end < pathData.length) {
                val c = pathData[end].code
                // (c - 90) * (c - 65) <= 0 holds exactly for codes 65..90, 'A'..'Z', and the
                // second product holds for 'a'..'z'. 'e' and 'E' are left out because they mark
                // exponents inside numbers, as in "1e-5".
                if (((c - 90) * (c - 65) <= 0 || (c - 122) * (c - 97) <= 0) && c != 'e'.code && c != 'E'.code) {
                    break
                }
                end++
            }
            val command = pathData.substring(start, end).trim { it <= ' ' }
            if (command.isNotEmpty()) {
                val params: FloatArray
                if (command[0] != 'z' && command[0] != 'Z') {
                    try {
                        // A command of n characters can hold at most n numbers, so results never
                        // overflows. copyOf trims it to count.
                        val results = FloatArray(command.length)
                        val totalLength = command.length
                        var startPosition = 1
                        var count = 0
                        while (startPosition < totalLength) {
                            var currentIndex = startPosition
                            var isPrevExponential = false
                            var seenDot = false
                            var foundSeparator = false
                            var endWithNegOrDot = false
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
                            // Consecutive separators such as ", " leave an empty span and add no
                            // number.
                            if (startPosition < currentIndex) {
                                results[count] = command.substring(startPosition, currentIndex).toFloat()
                                count++
                            }
                            // A '-' or '.' that ended a number begins the next one and is kept,
                            // while a space or comma is skipped. "30-40" gives 30 and -40, and
                            // "0.5.5" gives 0.5 and .5.
                            startPosition = if (endWithNegOrDot) {
                                currentIndex
                            } else {
                                currentIndex + 1
                            }
                        }
                        params = copyOf(results, count)
                    } catch (e: NumberFormatException) {
                        // The failing command text goes into the message so the bad segment can be
                        // found.
                        throw RuntimeException("error in parsing \"" + command + "\"", e)
                    }
                } else {
                    params = FloatArray(0)
                }
                list.add(PathNode(command[0], params))
            }
            start = end
            end++
        }
        // A command is only processed once the next letter is found, so a single trailing letter
        // such as a closing "z" is added here without params. When the last command had numbers,
        // start already equals the length and nothing is added.
        if (end - start == 1 && start < pathData.length) {
            list.add(PathNode(pathData[start], FloatArray(0)))
        }
        return list.toTypedArray()
    }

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

    fun deepCopyNodes(source: Array<PathNode>): Array<PathNode> {
        return Array(source.size) { PathNode(source[it]) }
    }

    @Composable
    fun defaultCreationExtras(viewModelStoreOwner: ViewModelStoreOwner): CreationExtras {
        return if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
            viewModelStoreOwner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }

    fun tlsVersionForJavaName(javaName: String): TlsVersion {
        // Names must match exactly. Any other string, including a different case, throws
        // IllegalArgumentException.
        return when (javaName) {
            "TLSv1.1" -> TlsVersion.TLS_1_1
            "TLSv1.2" -> TlsVersion.TLS_1_2
            "TLSv1.3" -> TlsVersion.TLS_1_3
            "TLSv1" -> TlsVersion.TLS_1_0
            "SSLv3" -> TlsVersion.SSL_3_0
            else -> throw IllegalArgumentException("Unexpected TLS version: " + javaName)
        }
    }

    fun allocationByteCountCompat(bitmap: Bitmap): Int {
        // A recycled bitmap fails here with IllegalStateException before any size is read.
        check(!bitmap.isRecycled) {
            "Cannot obtain size for recycled bitmap: " + bitmap + " [" + bitmap.width + " x " +
                bitmap.height + "] + " + bitmap.config
        }
        return try {
            bitmap.allocationByteCount
        } catch (e: Exception) {
            // The fallback estimates width x height x bytes per pixel. A 100 x 50 RGB_565 bitmap
            // gives 5000 x 2 = 10000.
            val pixelCount = bitmap.width * bitmap.height
            val config = bitmap.config
            val bytesPerPixel = when {
                config == Bitmap.Config.ALPHA_8 -> 1
                config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444 -> 2
                // RGBA_F16 exists only from API 26, so the SDK check comes before the comparison.
                Build.VERSION.SDK_INT >= 26 && config == Bitmap.Config.RGBA_F16 -> 8
                else -> 4
            }
            pixelCount * bytesPerPixel
        }
    }

    fun indexKey(clazz: KClass<*>, qualifier: Qualifier?, scopeQualifier: Qualifier): String {
        val value = qualifier?.value ?: ""
        return clazz.getFullName() + ":" + value + ":" + scopeQualifier
    }

    fun isAndroidGetsocknameError(error: AssertionError): Boolean {
        // Both a non-null cause and the message text are required. A matching message alone does
        // not count.
        return error.cause != null && error.message?.contains("getsockname failed") == true
    }

    fun isHardware(config: Bitmap.Config?): Boolean {
        // Bitmap.Config.HARDWARE exists only from API 26, so older SDKs return false before it is
        // compared.
        return Build.VERSION.SDK_INT >= 26 && config == Bitmap.Config.HARDWARE
    }

    fun openBackupZip(file: File): ZipFile {
        try {
            return ZipFile(file)
        } catch (e: ZipException) {
            Log.e(e, "Error opening ZIP backup of file '" + file.name + "'")
            throw MalformedBackupException()
        }
    }

    fun parseFtsOptions(createStatement: String): Set<String> {
        // An empty statement yields no options without any search for parentheses.
        if (createStatement.isEmpty()) {
            return emptySet()
        }
        // Only the arguments between the parentheses can be options
        val argsString = createStatement.substring(createStatement.indexOf('(') + 1, createStatement.lastIndexOf(')'))
        val args = ArrayList<String>()
        val quoteStack = ArrayDeque<Char>()
        var lastDelimiterIndex = -1
        // Commas split arguments only outside quotes and brackets. A quote closes only on the same
        // quote character and '[' only on ']', so commas inside 'a,b', "a,b", `a,b` or [a,b] stay
        // within one argument.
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
        // The text after the last top-level comma is the final argument. With no comma it is the
        // whole argument string.
        args.add(argsString.substring(lastDelimiterIndex + 1).trim())
        // Only arguments starting with an entry of FtsTableInfo.FTS_OPTIONS are kept, and
        // duplicates collapse into one.
        return args.filter { arg -> FtsTableInfo.FTS_OPTIONS.any { arg.startsWith(it) } }.toSet()
    }

    fun searchBeyondBounds(
        focusTarget: FocusTargetNode,
        direction: FocusDirection,
        block: (BeyondBoundsLayout.BeyondBoundsScope) -> Any?
    ): Any? {
        // Find the nearest focus target among the ancestors
        val self = focusTarget.node
        // The walk below looks for the nearest FocusTargetNode above focusTarget, starting at
        // self.parent and climbing layout nodes.
        check(self.isAttached) { "visitAncestors called on an unattached node" }
        var node: Modifier.Node? = self.parent
        var layout: LayoutNode? = focusTarget.requireLayoutNode()
        var ancestor: Modifier.Node? = null
        search@ while (layout != null) {
            // A layout whose head aggregate kind set lacks bit 0x400 is skipped whole, and the
            // walk moves on to the parent layout.
            if ((layout.nodes.head.aggregateChildKindSet and 0x400) != 0) {
                while (node != null) {
                    if ((node.kindSet and 0x400) != 0) {
                        var current: Modifier.Node? = node
                        var stack: MutableVector<Modifier.Node>? = null
                        while (current != null) {
                            if (current is FocusTargetNode) {
                                ancestor = current
                                break@search
                            }
                            // With exactly one delegate carrying the bit, the walk descends into
                            // it directly. With more, current and every later match go onto stack
                            // and are popped in turn.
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
                                                // The stack is only created when a node has two or
                                                // more matching delegates, with room for 16 entries.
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
            // After leaving a layout node, the walk resumes at the tail of the parent's node chain
            // and moves toward its head through parent.
            node = layout?.nodes?.tail
        }
        val focusTargetAncestor = ancestor as FocusTargetNode?
        if (focusTargetAncestor != null) {
            // When the nearest focus-target ancestor reads the same beyond-bounds layout as
            // focusTarget, this call lays out nothing and returns null.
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
            // With no items or nothing visible there is no edge to grow from, so block runs once
            // with the empty scope.
            if (state.itemCount > 0 && state.hasVisibleItems) {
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
                    // The wider interval is added before the old one is removed, so the items both
                    // cover are never left without an interval in between.
                    beyondBoundsItems.add(next)
                    beyondBoundsItems.remove(interval)
                    interval = next
                    state.remeasure()
                    result = block(object : BeyondBoundsLayout.BeyondBoundsScope {
                        override val hasMoreContent: Boolean
                            get() = beyondBoundsLayout.hasMoreContent(interval, layoutDirection)
                    })
                }
                // The interval is always removed and the state remeasured before returning,
                // whether or not block found a result.
                beyondBoundsItems.remove(interval)
                state.remeasure()
            } else {
                result = block(LazyLayoutBeyondBoundsModifierLocal.emptyBeyondBoundsScope)
            }
        }
        return result
    }

    fun shrink(radius: CornerRadius, value: Float): CornerRadius {
        // Each axis is clamped at zero. Radius (4, 10) shrunk by 6 gives (0, 4).
        return CornerRadius(max(0f, radius.x - value), max(0f, radius.y - value))
    }

}

@Composable
fun DimmedContainer(
    enabled: Boolean,
    content: @Composable () -> Unit
) {
    val contentAlpha = if (enabled) {
        1f
    } else {
        0.6f
    }
    // Disabled content gets 0.6 both as the alpha of LocalContentColor and as LocalContentAlpha.
    // Enabled content gets the current color at full alpha.
    CompositionLocalProvider(
        LocalContentColor provides LocalContentColor.current.copy(alpha = contentAlpha),
        LocalContentAlpha provides contentAlpha
    ) {
        content()
    }
}
