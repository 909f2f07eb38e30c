/*
 * Collects stateless helpers in the companion object of an abstract class whose subclasses supply
 * filter, loading, refresh, collapse, reset and change-tracking hooks. The helpers cover null-safe
 * equality and hash mixing, clamping sizes to packed Compose Constraints, caret navigation over
 * lines and words in a CharSequence, Compose screens (a scaffolded screen, a configurable top app
 * bar, text with clickable links), converting Google Drive changes and files into the app's cloud
 * types, a line-based parser for two-level "key: value" metadata, and LiveData fan-in through a
 * MediatorLiveData. The only state kept between calls is the lazily built drop-down arrow icon.
 * Every other helper works only on its arguments, so the helpers can be called in any order.
 */
package app.notes.util

import android.app.Activity
import android.content.res.Resources
import android.os.Build
import android.text.InputFilter
import android.text.SpannableString
import android.text.method.TransformationMethod
import android.text.style.URLSpan
import android.widget.EdgeEffect
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnedItemList
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Button
import androidx.compose.material.DrawerValue
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Menu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.text.util.LinkifyCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.work.Configuration
import androidx.work.impl.Processor
import androidx.work.impl.Scheduler
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkSpec
import changes.RemovedFileChange
import changes.UpdatedFileChange
import com.google.api.services.drive.model.Change
import com.google.api.services.drive.model.File
import com.google.common.util.concurrent.ListenableFuture
import app.drive.DriveSource
import event.LiveEvent
import java.io.FileOutputStream
import java.io.InputStream
import java.io.Serializable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import nl.prinelia.notes.util.yaml.YamlProcessor.ParseException
import okhttp3.Headers
import app.views.EmptyState
import app.cloud.CloudFile
import app.cloud.CloudFileRequest
import time.Timestamp
import topbar.NavigationIconType
import app.ui.state.ImmutableComposeList
import app.ui.state.UiText
import app.metadata.FileMetadata as YamlDocument
import app.metadata.MetadataBlock as YamlMap
import app.metadata.MetadataString as YamlValue
import app.metadata.MetadataValue

abstract class AppUtils {

    abstract fun applyFilters(filters: Array<InputFilter>): Array<InputFilter>

    /**
     * Returns false unless a subclass overrides it.
     */
    open fun isExpandable(): Boolean {
        return false
    }

    companion object {
        /**
         * Stays null until the first getArrowDropDownIcon call, then holds the built vector so
         * later calls reuse it instead of rebuilding the path.
         */
        private var arrowDropDownIcon: ImageVector? = null

        /**
         * Two nulls are equal, null against non-null is not, and arrays of different sizes are
         * not; otherwise elements are compared pairwise with objectsEqual, so [1, null] equals [1,
         * null] but [1] does not equal [1, 2]. Nested arrays are compared by Kotlin == on arrays,
         * which is identity, not content.
         */
        fun arrayEquals(a: Array<Any?>?, b: Array<Any?>?): Boolean {
            if (a == null) return b == null
            if (b != null && a.size == b.size) {
                for (i in a.indices) {
                    if (!objectsEqual(a[i], b[i])) return false
                }
                return true
            }
            return false
        }

        /**
         * Gives the same result as Kotlin's null-safe ==, delegating to equals when a is non-null.
         */
        fun objectsEqual(a: Any?, b: Any?): Boolean = if (a == null) b == null else a == b

        fun areIntsEqual(a: Int, b: Int): Boolean = a == b

        /**
         * Classic 37-multiplier mix; Int overflow wraps silently. Example: seed 17 and value 5
         * give 17 * 37 + 5 = 634.
         */
        fun combineHashes(seed: Int, value: Int): Int = seed * 37 + value

        /**
         * A null value contributes 0, so combineHashWith(1, null) is 37.
         */
        fun combineHashWith(seed: Int, value: Any?): Int =
            combineHashes(seed, value?.hashCode() ?: 0)

        /**
         * Decodes the packed Long as Constraints and clamps into [minHeight, maxHeight]; with min
         * 0 and max 100 a height of 150 becomes 100. An unbounded max is Constraints.Infinity
         * (Int.MAX_VALUE), so large heights pass through.
         */
        fun constrainHeight(height: Int, constraints: Long): Int {
            val min = Constraints(constraints).minHeight
            val max = Constraints(constraints).maxHeight
            return height.coerceIn(min, max)
        }

        /**
         * Same clamping as constrainHeight, applied to the width bounds.
         */
        fun constrainWidth(width: Int, constraints: Long): Int {
            val min = Constraints(constraints).minWidth
            val max = Constraints(constraints).maxWidth
            return width.coerceIn(min, max)
        }

        /**
         * Creates or truncates destination and copies with an 8 KiB buffer. use closes only the
         * output stream, also when the copy throws; source stays open and belongs to the caller.
         */
        fun copyToFile(source: InputStream, destination: java.io.File) {
            FileOutputStream(destination).use { out ->
                source.copyTo(out, DEFAULT_BUFFER_SIZE)
            }
        }

        /**
         * Embeds the whole value verbatim in the returned text.
         */
        fun describeBase64String(value: String): String = "Base64String(value=$value)"

        /**
         * Returns a fresh empty wrapper on each call; showTopAppBar uses it as the default for
         * actions.
         */
        fun emptyListState(): ImmutableComposeList = ImmutableComposeList(emptyList())

        /**
         * Builds a 24x24 filled triangle: from (7,10) the path goes 5 right and 5 down to (12,15),
         * then 5 right and 5 up to (17,10), and closes back. The result is a downward-pointing
         * arrow, cached in arrowDropDownIcon.
         */
        fun getArrowDropDownIcon(): ImageVector {
            arrowDropDownIcon?.let { return it }
            val icon = ImageVector.Builder(
                name = "Filled.ArrowDropDown",
                defaultWidth = 24.dp,
                defaultHeight = 24.dp,
                viewportWidth = 24f,
                viewportHeight = 24f,
                autoMirror = false,
            ).addPath(
                pathData = listOf(
                    PathNode.MoveTo(7f, 10f),
                    PathNode.RelativeLineTo(5f, 5f),
                    PathNode.RelativeLineTo(5f, -5f),
                    PathNode.Close,
                ),
                fill = SolidColor(Color.Black),
            ).build()
            arrowDropDownIcon = icon
            return icon
        }

        /**
         * A non-null transform wins for every value, including null. Otherwise null and
         * CharSequence go through append(CharSequence?), which writes "null" for null. Char is
         * appended as a single character, and anything else through toString().
         */
        fun appendValue(
            builder: StringBuilder,
            value: Any?,
            transform: ((Any?) -> CharSequence)?,
        ) {
            when {
                transform != null -> builder.append(transform(value))
                value == null || value is CharSequence -> builder.append(value as CharSequence?)
                value is Char -> builder.append(value)
                else -> builder.append(value.toString())
            }
        }

        /**
         * EdgeEffect.getDistance exists only from API 31; on older devices callers always see 0f,
         * as if no stretch were applied.
         */
        fun getEdgeDistance(effect: EdgeEffect): Float =
            if (Build.VERSION.SDK_INT >= 31) effect.distance else 0f

        /**
         * Bridges a coroutine Deferred to Guava's ListenableFuture via CallbackToFutureAdapter.
         * The completion handler maps a null cause to the result, CancellationException to a
         * cancelled future and any other cause to a failed future. The returned string is only the
         * adapter's debug tag.
         */
        @OptIn(ExperimentalCoroutinesApi::class)
        fun <T> asListenableFuture(deferred: Deferred<T>): ListenableFuture<T> =
            CallbackToFutureAdapter.getFuture { completer ->
                deferred.invokeOnCompletion { cause ->
                    when (cause) {
                        // getCompleted is valid here because a null cause means the Deferred
                        // finished normally.
                        null -> completer.set(deferred.getCompleted())
                        is CancellationException -> completer.setCancelled()
                        else -> completer.setException(cause)
                    }
                }
                "Deferred.asListenableFuture"
            }

        /**
         * Returns the index of the first '\n' at or after index, or text.length if none follows.
         * For "ab\ncd", index 0 gives 2 and index 3 gives 5. Indexes past the end are clamped to
         * lastIndex, and empty text gives 0.
         */
        fun findLineEndAfter(index: Int, text: CharSequence): Int {
            if (text.isEmpty()) return 0
            // Keeps a caret that sits after a trailing newline on the empty last line. Without
            // this, "ab\n" at index 3 would clamp to 2, the '\n' itself, and return 2.
            if (index == text.length && text[index - 1] == '\n') return index
            var i = index.coerceAtMost(text.lastIndex)
            var ch = text[i]
            // Past the end, '\n' is used as a sentinel so the loop stops with i equal to
            // text.length.
            while (ch != '\n' && i < text.length) {
                i++
                ch = if (i < text.length) text[i] else '\n'
            }
            return i
        }

        /**
         * If the character at index is already a separator by WordUtils.isWordSeparator, index is
         * returned unchanged. Otherwise the scan moves forward to the next separator or to
         * text.length. For example, if position 3 is the first separator after index 0, the result
         * is 3.
         */
        fun findNextWordBoundary(index: Int, text: CharSequence): Int {
            if (text.isEmpty()) return 0
            if (index == text.length && text[index - 1] == '\n') return index
            var i = index.coerceAtMost(text.length)
            // ch is null when index is at or past the end, which skips the loop and returns the
            // clamped index.
            var ch = if (i < text.length) text[i] else null
            if (ch != null && WordUtils.isWordSeparator(ch)) {
                return i
            }
            while (ch != null && !WordUtils.isWordSeparator(ch) && i < text.length) {
                i++
                ch = if (i < text.length) text[i] else '\u0000'
            }
            return i
        }

        /**
         * Walks backward to just after the nearest '\n' before index, or to 0. For "ab\ncd", index
         * 5 gives 3, index 2 gives 0, and index 3 gives 3 because the character before it is the
         * newline.
         */
        fun findPreviousLineStart(index: Int, text: CharSequence): Int {
            if (index == 0) return 0
            var i = index
            var ch = text[i - 1]
            while (ch != '\n' && i > 0) {
                val previous = i
                i = previous - 1
                // text[previous - 2] is the character before the new i; at i == 0 the '\n'
                // sentinel ends the loop.
                ch = if (i > 0) text[previous - 2] else '\n'
            }
            return i
        }

        /**
         * Same backward walk as findPreviousLineStart, but it stops after the nearest word
         * separator instead of a newline. If the character just before index is a separator, index
         * is returned unchanged, and index 0 gives 0.
         */
        fun findPreviousWordStart(index: Int, text: String): Int {
            if (index == 0) return index
            var i = index
            var ch = text[i - 1]
            while (!WordUtils.isWordSeparator(ch) && i > 0) {
                val previous = i
                i = previous - 1
                ch = if (i > 0) text[previous - 2] else '\u0000'
            }
            return i
        }

        @Composable
        @ReadOnlyComposable
        fun getResources2(): Resources {
            // Reading LocalConfiguration makes this composable re-run when the configuration
            // changes, so callers get resources that match the new configuration rather than stale
            // ones from LocalContext alone.
            LocalConfiguration.current
            return LocalContext.current.resources
        }

        @Composable
        fun showDialog(
            activity: Activity,
            emptyState: EmptyState,
            onBack: () -> Unit,
        ) {
            // Puts ScreenTopBar, wired to onBack, in the scaffold's top slot and ScreenContent in
            // its body. The activity parameter is passed only to the body.
            Scaffold(
                topBar = { ScreenTopBar(onBack) },
            ) {
                ScreenContent(emptyState, activity)
            }
        }

        @Composable
        fun showTopAppBar(
            modifier: Modifier = Modifier,
            title: UiText,
            titleContent: (@Composable () -> Unit)? = null,
            navigationIcon: NavigationIconType? = NavigationIconType.BACK,
            drawerValue: DrawerValue = DrawerValue.Closed,
            actions: ImmutableComposeList = emptyListState(),
            backgroundColor: Color = MaterialTheme.colors.primary,
            onTitleClick: (() -> Unit)? = null,
            onIconClicked: () -> Unit,
            elevation: Dp = AppBarDefaults.TopAppBarElevation,
        ) {
            // A null navigationIcon gives no icon, and navigationIconContent below is then null,
            // so TopAppBar renders no navigation slot.
            val icon = when (navigationIcon) {
                NavigationIconType.MENU -> Icons.Filled.Menu
                NavigationIconType.BACK -> Icons.Filled.ArrowBack
                NavigationIconType.CLOSE -> Icons.Filled.Close
                null -> null
            }
            // String resource used as the icon's content description
            val iconDescription = when (navigationIcon) {
                // For MENU the content description depends on drawerValue, so the label changes
                // with the drawer state; the other types use a fixed string resource.
                NavigationIconType.MENU -> if (drawerValue == DrawerValue.Closed) 2131886638 else 2131886185
                NavigationIconType.BACK -> 2131886083
                NavigationIconType.CLOSE -> 2131886184
                // 0 is never looked up, because the icon content is built only when navigationIcon
                // is non-null.
                null -> 0
            }
            var titleModifier: Modifier = Modifier
            // The title is made clickable only when onTitleClick is given. When titleContent is
            // supplied it replaces TopBarTitle, and this modifier is then unused.
            if (onTitleClick != null) {
                titleModifier = Modifier.clickable { onTitleClick() }
            }
            val navigationIconContent: (@Composable () -> Unit)? =
                if (navigationIcon != null && icon != null) {
                    {
                        IconButton(onClick = onIconClicked) {
                            Icon(icon, contentDescription = stringResource(iconDescription))
                        }
                    }
                } else {
                    null
                }
            TopAppBar(
                title = titleContent ?: { TopBarTitle(title, titleModifier) },
                modifier = modifier,
                navigationIcon = navigationIconContent,
                actions = { TopBarActions(actions) },
                backgroundColor = backgroundColor,
                elevation = elevation,
            )
        }

        /**
         * Converts one Drive Change into a RemovedFileChange or an UpdatedFileChange. It returns
         * null when resolveRemoteId gives no local id for change.fileId, so callers can skip that
         * change. Removal is checked before change.file is read. list is passed unchanged to the
         * path resolvers.
         */
        suspend fun resolveChangedFile(
            change: Change,
            driveSource: DriveSource,
            list: List<Change>,
        ): Any? {
            val localId = driveSource.resolveRemoteId(change.fileId) ?: return null
            if (change.removed) {
                return RemovedFileChange(change.fileId, localId)
            }
            val appProperties = change.file.appProperties
            // A missing appProperties map or "parentNotebook" entry becomes an empty string for
            // the resolver calls.
            val parentNotebook = appProperties?.get("parentNotebook")
            val isFolder = change.file.mimeType == "application/vnd.google-apps.folder"
            // Non-folder files are resolved with resolveStoragePath and folders with
            // resolveNotePath, each from the file name and parent value.
            val resolvedId = if (!isFolder) {
                driveSource.resolveStoragePath(change.file.name, parentNotebook ?: "", list)
            } else {
                driveSource.resolveNotePath(change.file.name, parentNotebook ?: "", list)
            }
            val modifiedTime = Timestamp.fromEpochMilliseconds(change.file.modifiedTime.value)
            val md5Checksum = change.file.md5Checksum
            // When Drive supplies no md5Checksum, the file version number, as text, is used as the
            // content token instead. The modified time is kept in epoch milliseconds as a
            // Timestamp.
            return UpdatedFileChange(
                change.fileId,
                resolvedId,
                isFolder,
                md5Checksum ?: change.file.version.toString(),
                modifiedTime,
            )
        }

        @Composable
        fun showLinkedText(
            modifier: Modifier = Modifier,
            text: AnnotatedString,
            onTextLayout: (TextLayoutResult) -> Unit,
            fontScale: Float,
            enabled: Boolean,
            onTextClick: (Int) -> Unit,
            onUrlClick: (String) -> Unit,
        ) {
            val linkStyle = SpanStyle(color = colorResource(2131099715))
            // Keyed on text, so linkification and span copying run again only when the text
            // changes, not on every recomposition.
            val linkedText = remember(text) {
                val spanStyles = text.spanStyles
                val paragraphStyles = text.paragraphStyles
                val plainText = text.text
                val spannable = SpannableString.valueOf(plainText).apply {
                    // Web URLs and e-mail addresses
                    LinkifyCompat.addLinks(this, 3)
                }
                val builder = AnnotatedString.Builder()
                // The rebuilt string uses the same plain text that was linkified, so Linkify's
                // span offsets line up with the builder's indexes.
                builder.append(plainText)
                for (range in spanStyles) {
                    builder.addStyle(range.item, range.start, range.end)
                }
                for (range in paragraphStyles) {
                    builder.addStyle(range.item, range.start, range.end)
                }
                // Each URLSpan found by Linkify becomes a link-colored style plus a "URL" string
                // annotation over the same range, which lets onUrlClick be resolved from a
                // character offset.
                for (span in spannable.getSpans(0, spannable.length, URLSpan::class.java)) {
                    val start = spannable.getSpanStart(span)
                    val end = spannable.getSpanEnd(span)
                    builder.addStyle(linkStyle, start, end)
                    builder.addStringAnnotation("URL", span.url, start, end)
                }
                builder.toAnnotatedString()
            }
            // SelectionContainer lets the user select and copy the text as well as click links.
            SelectionContainer {
                LinkedTextBody(modifier, fontScale, linkedText, onTextLayout, onUrlClick, enabled, onTextClick)
            }
        }

        /**
         * Maps 1, 2 and 3 to their names through areIntsEqual; every other value, including 0,
         * gives "Invalid".
         */
        fun textOverflowToString(value: Int): String =
            when {
                areIntsEqual(value, 1) -> "Clip"
                areIntsEqual(value, 2) -> "Ellipsis"
                areIntsEqual(value, 3) -> "Visible"
                else -> "Invalid"
            }

        /**
         * Indexes at or below 0 give 0, and indexes past the end give text.length. If the
         * character before index is not a separator, index itself is returned. Otherwise the loop
         * steps back over the separator run and returns one past the last non-separator. For
         * example, if positions 2 and 3 are separators and 1 is not, index 4 gives 2.
         */
        fun findWordStartAt(index: Int, text: String): Int {
            if (index <= 0) return 0
            if (index > text.length) return text.length
            var char = text[index - 1]
            if (!WordUtils.isWordSeparator(char)) return index
            var prev = index
            while (prev > 0 && WordUtils.isWordSeparator(char)) {
                char = text[--prev]
            }
            return prev + 1
        }

        /**
         * Clamps index to lastIndex; empty text gives 0. A non-separator there is returned as is,
         * and otherwise the loop moves forward to the first non-separator. For example, if
         * positions 2 and 3 are separators and 4 is not, index 2 gives 4. If separators run to the
         * end, the result is lastIndex.
         */
        fun findWordEndAt(index: Int, text: String): Int {
            if (text.isEmpty()) return 0
            var result = index.coerceAtMost(text.length - 1)
            var ch = text[result]
            if (!WordUtils.isWordSeparator(ch)) return result

            while (result < text.length - 1) {
                if (!WordUtils.isWordSeparator(ch)) break
                ch = text[++result]
            }
            return result
        }

        /**
         * resetItems and clearItems differ only in calling post or send on the event, each with
         * Unit as the payload.
         */
        fun resetItems(event: LiveEvent) {
            event.post(Unit)
        }

        fun clearItems(event: LiveEvent) {
            event.send(Unit)
        }

        /**
         * Returns a new list and leaves the input unchanged: [a, b, c] with index 1 and x gives
         * [a, x, c]. An index outside the list throws IndexOutOfBoundsException.
         */
        fun <T> replaceAt(list: List<T>, index: Int, value: T): List<T> {
            val items = list.toMutableList()
            items[index] = value
            return items.toList()
        }

        /**
         * Inserting before removing keeps fromIndex + 1 a valid position even for the last
         * element. The net effect is that the element at fromIndex is replaced by value and the
         * size stays the same: [a, b, c] with fromIndex 0 and x becomes [x, b, c].
         */
        fun moveItemForward(list: ArrayList<Any?>, fromIndex: Int, value: Any?) {
            list.add(fromIndex + 1, value)
            list.removeAt(fromIndex)
        }

        /**
         * b packs width in its high 32 bits and height in its low 32 bits. Each half is clamped to
         * the matching bounds of Constraints a, so width 300 and height 50 under a max width of
         * 200 give IntSize(200, 50).
         */
        fun addConstraints(a: Long, b: Long): IntSize {
            val width = (b shr 32)
                .toInt()
                .coerceIn(Constraints(a).minWidth, Constraints(a).maxWidth)
            val height = b.toInt()
                .coerceIn(Constraints(a).minHeight, Constraints(a).maxHeight)
            return IntSize(width, height)
        }

        /**
         * Adds one observer per source, and all of them share the captured lastValues snapshot.
         * action runs only when the list of current values of all sources differs from the
         * previous snapshot by element equals. The first emission always fires, because the
         * snapshot starts empty. MediatorLiveData observes sources only while it has active
         * observers, and adding the same LiveData twice with a different observer throws
         * IllegalArgumentException.
         */
        fun observeAll(mediator: MediatorLiveData<*>, sources: Array<LiveData<Any?>>, action: () -> Unit) {
            var lastValues: List<Any?> = emptyList()
            for (source in listOf(*sources)) {
                source.let {
                    mediator.addSource(it, Observer {
                        // Only react when the combined values actually changed
                        val values = sources.map { live -> live.value }
                        if (values != lastValues) {
                            lastValues = values
                            action()
                        }
                    })
                }
            }
        }

        /**
         * No de-duplication here: action runs on every emission of any source, including the
         * current value each source delivers when the mediator becomes active.
         */
        fun observeEach(mediator: MediatorLiveData<*>, sources: Array<LiveData<Any?>>, action: () -> Unit) {
            for (source in listOf(*sources)) {
                mediator.addSource(source, Observer { action() })
            }
        }

        fun parseYaml(text: String): YamlDocument {
            val result = ArrayList<Pair<String, MetadataValue>>()
            val lines = text.lines()
            var lastKey: String? = null
            var entries = ArrayList<Pair<String, MetadataValue>>()

            for ((index, line) in lines.withIndex()) {
                val colonIndex = line.toString().indexOf(':')
                if (colonIndex == -1) {
                    throw ParseException()
                }

                val key = line.toString().substring(0, colonIndex).trim()
                val value = line.toString().substring(colonIndex + 1).trim()
                val currentIndented = line.toString().startsWith("  ")
                val nextIndented = index + 1 < lines.size && lines[index + 1].toString().startsWith("  ")

                // An unindented line followed by indented ones becomes the parent; any text after
                // its colon is discarded. The block collected so far is flushed first, under the
                // old key, so consecutive blocks are not merged under the new parent.
                if (!currentIndented && nextIndented) {
                    if (entries.isNotEmpty()) {
                        result.add(Pair(lastKey!!, YamlMap(entries)))
                        entries = ArrayList()
                    }
                    lastKey = key
                }

                if (currentIndented) {
                    entries.add(Pair(key, YamlValue(value)))
                } else if (entries.isNotEmpty()) {
                    result.add(Pair(lastKey!!, YamlMap(entries)))
                    entries = ArrayList()
                    if (!nextIndented) {
                        result.add(Pair(key, YamlValue(value)))
                    }
                    lastKey = null
                } else if (!nextIndented) {
                    result.add(Pair(key, YamlValue(value)))
                }
            }

            // Flushes a block that runs to the last line, since no later unindented line closed
            // it.
            if (entries.isNotEmpty()) {
                result.add(Pair(lastKey!!, YamlMap(entries)))
            }

            return YamlDocument(result)
        }

        /**
         * Before API 31, onPull reports nothing about how much was consumed, so the full dx is
         * returned as if all of it was used. From API 31, onPullDistance returns the amount
         * actually consumed.
         */
        fun pullEdge(effect: EdgeEffect, dx: Float, dy: Float): Float {
            if (Build.VERSION.SDK_INT < 31) {
                effect.onPull(dx, dy)
                return dx
            }
            return effect.onPullDistance(dx, dy)
        }

        /**
         * An IntArray is widened element by element into a new LongArray ([1, 2] becomes [1L,
         * 2L]). A LongArray is returned as the same instance, and null or any other type gives
         * null.
         */
        fun toLongArray(serializable: Serializable?): LongArray? =
            when (serializable) {
                is IntArray  -> LongArray(serializable.size) { serializable[it].toLong() }
                is LongArray -> serializable
                else         -> null
            }

        /**
         * Maps a Drive File to a CloudFile. The checksum falls back to the version text and may be
         * null when both are missing, and a missing size becomes 0. modifiedTime must be present;
         * it is converted from milliseconds to whole seconds by truncation, so 1500 ms gives 1.
         * This differs from resolveChangedFile, which keeps milliseconds.
         */
        fun toDriveFile(mimeName: String?, file: File): CloudFile {
            val fileMetadata = CloudFileRequest(
                file.id,
                file.name,
                mimeName,
                file.md5Checksum ?: file.version?.toString(),
            )
            val size = file.size?.toLong() ?: 0L
            val modifiedTimeS = file.modifiedTime.value / 1000
            val isFolder = file.mimeType == "application/vnd.google-apps.folder"
            return CloudFile(fileMetadata, size, modifiedTimeS, isFolder)
        }

        /**
         * The separator goes before every element after the first, and null elements print as
         * "null". An empty list gives "", and joinList(", ", listOf("a", null, 3)) gives "a, null,
         * 3".
         */
        fun joinList(separator: String, list: List<*>): String = buildString {
            append("")
            var count = 0
            for (element in list) {
                if (++count > 1) {
                    append(separator)
                }
                when (element) {
                    null -> append("null")
                    is CharSequence -> append(element)
                    is Char -> append(element)
                    else -> append(element.toString())
                }
            }
            append("")
        }
    }

    abstract fun setLoading(boolean: Boolean)

    abstract fun refresh()

    abstract fun setCollapsed(boolean: Boolean)

    abstract fun onReset()

    abstract fun wrapTransformation(transformationMethod: TransformationMethod): TransformationMethod

    abstract fun hasPendingChanges(): Boolean

    /**
     * onFocusChanged and onScrollChanged are no-ops by default, so subclasses override only the
     * ones they need.
     */
    open fun onFocusChanged(boolean: Boolean) {}

    open fun onScrollChanged(boolean: Boolean) {}

}
