package androidx.work

import android.content.Context
import android.graphics.Paint
import android.os.Build
import android.text.Layout
import android.view.View
import androidx.appcompat.widget.TooltipCompat
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Card
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Divider
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.flow.TrashCleanup
import app.notebook.model.NotebookItemViewData
import app.notebook.model.NotebooksScreenViewData
import app.notes.util.TopBarActions
import app.notes2.InsertResult
import app.notes2.NoteColor
import app.ui.state.ImmutableComposeList
import app.ui2.ContentResource
import app.ui2.ContentState
import util.NotesUtils
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ScopeUpdateScope
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.customview.poolingcontainer.callPoolingContainerOnRelease
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkManagerImpl
import at.bitfire.dav4jvm.Response
import at.bitfire.dav4jvm.property.DisplayName
import at.bitfire.dav4jvm.property.GetContentLength
import at.bitfire.dav4jvm.property.GetLastModified
import at.bitfire.dav4jvm.property.ResourceType
import java.net.URI
import java.net.URLDecoder
import java.util.Collections
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.format.DateTimeFormatBuilder
import kotlinx.datetime.format.Padding
import org.apache.http.params.HttpParams
import app.ui.compose.composableCall

abstract class D_2 {

    open fun enqueue(request: WorkRequest) {
        val list = Collections.singletonList(request)
        val impl = this as WorkManagerImpl
        if (list.isEmpty()) {
            throw IllegalArgumentException("enqueue needs at least one WorkRequest.")
        }
        WorkContinuationImpl(impl, null, ExistingWorkPolicy.KEEP, list).enqueue()
    }

    companion object {

        @JvmField
        var sharedData: ImageVector? = null

        /**
         * Checks, if authentication should be handled automatically.
         *
         * @param params HTTP parameters.
         *
         * @return True if authentication should be handled automatically, false otherwise.
         *
         */
        @JvmStatic
        fun handleAuthentication(params: HttpParams): Boolean {
            com.bumptech.glide.c_2.notNull(params, "HTTP parameters")
            return params.getBooleanParameter(
                "http.protocol.handle-authentication", true
            )
        }

        /**
         * Checks, if redirects should be handled automatically.
         *
         * @param params HTTP parameters.
         *
         * @return True if redirects should be handled automatically, false otherwise.
         *
         */
        @JvmStatic
        fun handleRedirects(params: HttpParams): Boolean {
            return params.getBooleanParameter(
                "http.protocol.handle-redirects", true
            )
        }

        @JvmStatic
        fun CoroutineContext.Element.findKey(key: CoroutineContext.Key<*>): CoroutineContext =
            if (this.key == key) EmptyCoroutineContext else this

        @JvmStatic
        fun DateTimeFormatBuilder.WithTime.setZero() {
            hour(Padding.ZERO)
        }

        @JvmStatic
        fun String.parseLongOrMax(): Long {
            val startIndex =
                if (length > 0 && "+-".contains(this[0])) 1 else 0
            if (length - startIndex > 16) {
                // More than 16 digits may overflow, so an all-digit value is clamped to the Long range.
                val allDigits =
                    (startIndex..lastIndex).all {
                        this[it] in '0'..'9'
                    }
                if (allDigits)
                    return if (this[0] == '-') Long.MIN_VALUE else Long.MAX_VALUE
            }

            return java.lang.Long.parseLong(if (startsWith("+")) substring(1) else this)
        }

        @JvmStatic
        fun CoroutineContext.Element.withContext(
            context: CoroutineContext
        ): CoroutineContext =
            plus(context)

        @JvmStatic
        fun View.setTooltip(text: CharSequence?) {
            TooltipCompat.setTooltipText(this, text)
        }

        /**
         * Builds a [app.cloud.CloudFile] from the response, with its path relative to [baseUrl].
         * @param isDirectory when null, it is read from the resource type property.
         */
        @JvmStatic
        fun Response.buildRelativePath(
            baseUrl: String,
            isDirectory: Boolean?
        ): app.cloud.CloudFile {
            val ref = href.encodedPath
            val relativeUrlRaw = URLDecoder.decode(ref.replace("%20", " "), "UTF-8")
            val otherUri = URI(baseUrl.replace(" ", "%20"))
            val baseUri = otherUri.path.replace("%20", " ")
            val relativeUrl =
                relativeUrlRaw.substringAfter(baseUri.removeSuffix("/"), "ERROR")
                    .removeSuffix("/")
                    .ifEmpty { "/" }

            if (relativeUrl == "ERROR") {
                throw IllegalStateException("Cannot determine relative path for $relativeUrlRaw")
            }

            val title =
                (properties.asSequence().filter { it is DisplayName }.firstOrNull() as DisplayName?)
                    ?.displayName?.let {
                        URLDecoder.decode(it, "UTF-8")
                    }
                    ?: fileName(relativeUrlRaw)

            val description =
                (properties.asSequence().filter { it is app.dav.properties.ExtraProperty }.firstOrNull() as app.dav.properties.ExtraProperty?)?.value

            val fileInfo = app.cloud.CloudFileRequest(null, title, relativeUrl, description)
            val lastModifiedMillis =
                (properties.asSequence().filter { it is GetContentLength }.firstOrNull() as GetContentLength?)?.contentLength
                    ?: 0L
            val eTag = (properties.asSequence().filter { it is GetLastModified }.firstOrNull() as GetLastModified?)
                ?: throw IllegalStateException("Couldn't find ETag")

            val modificationTime: Long? =
                Instant.fromEpochMilliseconds(eTag.lastModified)
                    .epochSeconds

            val isDirectoryResolved =
                isDirectory
                    ?: run {
                        val types =
                            (properties.asSequence().filter { it is ResourceType }.firstOrNull() as ResourceType?)?.types
                                ?: throw IllegalStateException("Couldn't find resource type")
                        types.firstOrNull() == ResourceType.COLLECTION
                    }

            return app.cloud.CloudFile(
                fileInfo,
                lastModifiedMillis,
                modificationTime,
                isDirectoryResolved
            )
        }

        @JvmStatic
        fun DateTimeFormatBuilder.WithTime.setUnconfined() {
            minute(Padding.ZERO)
        }

        @JvmStatic
        fun sectionItem(
            item: app.notebook.model.NotebooksScreenViewData,
            onClick: (Any?) -> Unit,
            trailingContent: (Any?, Any?) -> Any?,
            composer: Composer,
            changed: Int
        ) {
            val composerImpl = composer
            composerImpl.startRestartGroup(1339620717)
            composableCall<Function5<app.notebook.model.NotebooksScreenViewData, (Any?) -> Unit, (Any?, Any?) -> Any?, Composer, Int, Unit>>(sectionItemCall)
                .invoke(item, onClick, trailingContent, composerImpl, 0)
            val scope: ScopeUpdateScope? = composerImpl.endRestartGroup()
            if (scope != null) {
                scope.updateScope { c, _ -> sectionItem(item, onClick, trailingContent, c, changed or 1) }
            }
        }

        @JvmStatic
        fun screenScaffold(
            state: app.ui2.ContentState,
            selected: Int,
            onNavigate: () -> Unit,
            onAction: () -> Unit,
            onSelect: (Any?) -> Unit,
            content: (Any?, Any?) -> Any?,
            onDismiss: () -> Unit,
            composer: Composer,
            changed: Int
        ) {
            val composerImpl = composer
            composerImpl.startRestartGroup(476722460)
            var dirty: Int =
                if ((changed and 0xe) == 0) {
                    (if (composerImpl.changed(state)) 4 else 2) or changed
                } else {
                    changed
                }
            if ((changed and 0x70) == 0) {
                dirty = dirty or (if (composerImpl.changed(selected)) 32 else 16)
            }
            if ((changed and 0x380) == 0) {
                dirty = dirty or (if (composerImpl.changedInstance(onNavigate)) 256 else 128)
            }
            if ((changed and 0x1c00) == 0) {
                dirty = dirty or (if (composerImpl.changedInstance(onAction)) 2048 else 1024)
            }
            if ((changed and 0xe000) == 0) {
                dirty = dirty or (if (composerImpl.changedInstance(onSelect)) 16384 else 8192)
            }
            if ((changed and 0x70000) == 0) {
                dirty = dirty or (if (composerImpl.changedInstance(content)) 131072 else 65536)
            }
            if ((changed and 0x380000) == 0) {
                dirty = dirty or (if (composerImpl.changedInstance(onDismiss)) 1048576 else 524288)
            }
            if ((dirty and 0x2db6db) == 599186 && composerImpl.skipping) {
                composerImpl.skipToGroupEnd()
            } else {
                composableCall<Function9<app.ui2.ContentState, Int, () -> Unit, () -> Unit, (Any?) -> Unit, (Any?, Any?) -> Any?, () -> Unit, Composer, Int, Unit>>(screenScaffoldCall)
                    .invoke(state, selected, onNavigate, onAction, onSelect, content, onDismiss, composerImpl, 0)
            }
            val scope: ScopeUpdateScope? = composerImpl.endRestartGroup()
            if (scope != null) {
                scope.updateScope { c, _ -> screenScaffold(state, selected, onNavigate, onAction, onSelect, content, onDismiss, c, changed or 1) }
            }
        }

        @JvmStatic
        fun titleSection(
            modifier: Modifier,
            title: String,
            color: app.notes2.NoteColor,
            date: Instant,
            menuOptions: app.ui.state.ImmutableComposeList,
            scale: Float,
            composer: Composer,
            changed: Int
        ) {
            composableCall<Function8<Modifier, String, app.notes2.NoteColor, Instant, app.ui.state.ImmutableComposeList, Float, Composer, Int, Unit>>(titleSectionCall)
                .invoke(modifier, title, color, date, menuOptions, scale, composer, 0)
        }

        @JvmStatic
        fun packFloats(first: Float, second: Float): Long {
            val high = first.toRawBits().toLong()
            return (second.toRawBits().toLong() and 0xffffffffL) or (high shl 32)
        }

        @JvmStatic
        fun View.releasePoolingContainer() {
            callPoolingContainerOnRelease()
        }

        @JvmStatic
        fun ReceiveChannel<*>.closeChannel(cause: Throwable?) {
            val exception =
                cause?.run {
                    this as? CancellationException
                        ?: CancellationException(
                            "Channel was consumed, consumer had failed",
                        ).apply { initCause(cause) }
                }
            cancel(exception)
        }

        @JvmStatic
        fun DateTimeFormatBuilder.WithTime.padSecondsWithZero() {
            second(Padding.ZERO)
        }

        @JvmStatic
        fun sameValue(first: Int, second: Int): Boolean {
            return first == second
        }

        @JvmStatic
        fun CoroutineContext.Element.getIfKey(key: CoroutineContext.Key<*>): CoroutineContext.Element? =
            if (this.key != key) null else this

        @JvmStatic
        fun connectionTimeout(params: HttpParams): Long {
            com.bumptech.glide.c_2.notNull(params, "HTTP parameters")
            val timeout = params.getParameter("http.conn-manager.timeout") as Long?
            if (timeout != null) {
                return timeout
            }
            return params.getIntParameter("http.connection.timeout", 0).toLong()
        }

        @JvmStatic
        fun ellipsizedLeftPadding(layout: Layout, line: Int, paint: Paint): Float {
            val lineLeft = layout.getLineLeft(line)
            if (layout.getEllipsisCount(line) > 0 && layout.getParagraphDirection(line) == 1 && lineLeft < 0.0f) {
                val lineStart = layout.getLineStart(line)
                val ellipsisOffset = layout.getPrimaryHorizontal(layout.getEllipsisStart(line) + lineStart) - lineLeft
                val ellipsizedWidth = paint.measureText("\u2026") + ellipsisOffset
                val paragraphAlignment = layout.getParagraphAlignment(line)
                val abs: Float
                val offset: Float
                if (paragraphAlignment == Layout.Alignment.ALIGN_CENTER) {
                    abs = Math.abs(lineLeft)
                    offset = (layout.width - ellipsizedWidth) / 2.0f
                } else {
                    abs = Math.abs(lineLeft)
                    offset = layout.width - ellipsizedWidth
                }
                return offset + abs
            }
            return 0.0f
        }

        @JvmStatic
        fun ellipsizedRightPadding(layout: Layout, line: Int, paint: Paint): Float {
            if (layout.getEllipsisCount(line) > 0) {
                val paragraphDirection = layout.getParagraphDirection(line)
                if (paragraphDirection == -1 && layout.width < layout.getLineRight(line)) {
                    val lineStart = layout.getLineStart(line)
                    val primaryHorizontal = layout.getPrimaryHorizontal(layout.getEllipsisStart(line) + lineStart)
                    val ellipsisOffset = layout.getLineRight(line) - primaryHorizontal
                    val ellipsizedWidth = paint.measureText("\u2026") + ellipsisOffset
                    val paragraphAlignment = layout.getParagraphAlignment(line)
                    val overflow: Float
                    val offset: Float
                    if (paragraphAlignment == Layout.Alignment.ALIGN_CENTER) {
                        overflow = layout.width - layout.getLineRight(line)
                        offset = (layout.width - ellipsizedWidth) / 2.0f
                    } else {
                        overflow = layout.width - layout.getLineRight(line)
                        offset = layout.width - ellipsizedWidth
                    }
                    return overflow - offset
                }
            }
            return 0.0f
        }

        // Returns the trimmed last segment of [path].

        @JvmStatic
        fun fileName(path: String): String {
            var name = path
            var index = name.lastIndexOf('/')
            if (index != -1) {
                index++
                name = name.substring(index, name.length)
            }
            return name.trim()
        }
    }
}

// The composables the decompiled functions above call with their composer, each through a
// composable lambda cast to its JVM function type.
private val sectionItemCall: @Composable (NotebooksScreenViewData, (Any?) -> Unit, (Any?, Any?) -> Any?) -> Unit =
    { viewData, onClick, onDelete -> NotebookSections(viewData, onClick, onDelete) }

private val screenScaffoldCall: @Composable (ContentState, Int, () -> Unit, () -> Unit, (Any?) -> Unit, (Any?, Any?) -> Any?, () -> Unit) -> Unit =
    { state, message, onNavigate, onAction, onSelect, onDelete, onMessageShown ->
        NotebooksScaffold(state, message, onNavigate, onAction, onSelect, onDelete, onMessageShown)
    }

private val titleSectionCall: @Composable (Modifier, String, NoteColor, Instant, ImmutableComposeList, Float) -> Unit =
    { modifier, title, color, date, menuOptions, scale -> TitleSection(modifier, title, color, date, menuOptions, scale) }

/** The root notebook, then the others, each a card; a click hands on its id, the delete button the id and UNDECIDED. */
@Composable
private fun NotebookSections(viewData: NotebooksScreenViewData, onClick: (Any?) -> Unit, onDelete: (Any?, Any?) -> Any?) {
    LazyColumn(Modifier.fillMaxSize()) {
        item { NotebookCard(viewData.rootNotebook, onClick, null) }
        items(viewData.notebooks) { NotebookCard(it, onClick, onDelete) }
    }
}

@Composable
private fun NotebookCard(item: NotebookItemViewData, onClick: (Any?) -> Unit, onDelete: ((Any?, Any?) -> Any?)?) {
    val resources = LocalContext.current.resources
    val indent = if (item.isChild) 32.dp else 16.dp
    Card(Modifier.fillMaxWidth().padding(start = indent, end = 16.dp, top = 4.dp, bottom = 4.dp).clickable { onClick(InsertResult(item.id)) }) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(item.title, style = MaterialTheme.typography.subtitle1)
                Text(item.subtitle.resolve(resources), style = MaterialTheme.typography.body2)
            }
            if (onDelete != null) {
                IconButton(onClick = { onDelete(InsertResult(item.id), TrashCleanup.UNDECIDED) }) {
                    Icon(Icons.Filled.Delete, stringResource(nl.prinelia.notes.R.string.menu_delete))
                }
            }
        }
    }
}

/** Top bar with back, a button to add a notebook, the notebooks, and [message] (a string id, 0 for none) as a snackbar. */
@Composable
private fun NotebooksScaffold(
    state: ContentState,
    message: Int,
    onNavigate: () -> Unit,
    onAction: () -> Unit,
    onSelect: (Any?) -> Unit,
    onDelete: (Any?, Any?) -> Any?,
    onMessageShown: () -> Unit,
) {
    val scaffoldState = rememberScaffoldState()
    val context = LocalContext.current
    if (message != 0) {
        LaunchedEffect(message) {
            scaffoldState.snackbarHostState.showSnackbar(context.getString(message))
            onMessageShown()
        }
    }
    Scaffold(
        scaffoldState = scaffoldState,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(nl.prinelia.notes.R.string.notebook_root)) },
                navigationIcon = { IconButton(onClick = onNavigate) { Icon(Icons.Filled.ArrowBack, null) } },
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = onAction) { Icon(Icons.Filled.Add, null) }
        },
    ) { padding ->
        NotesUtils.AnimatedViewDataResource(state, Modifier.padding(padding)) { shown ->
            val viewData = (shown as? ContentResource)?.content
            if (viewData is NotebooksScreenViewData) {
                NotebookSections(viewData, onSelect, onDelete)
            }
        }
    }
}

/** The note's title in its colour, the relative date below, the menu beside them and a divider under all. */
@Composable
private fun TitleSection(
    modifier: Modifier,
    title: String,
    color: NoteColor,
    date: Instant,
    menuOptions: ImmutableComposeList,
    scale: Float,
) {
    val context = LocalContext.current
    Column(modifier.fillMaxWidth().padding(horizontal = 20.dp)) {
        Row {
            Column(Modifier.weight(1f)) {
                Text(
                    title,
                    Modifier.fillMaxWidth().testTag("viewNoteTitle"),
                    color = if (color == NoteColor.DEFAULT) MaterialTheme.colors.onSurface else androidx.compose.ui.res.colorResource(app.resources.ColorResources.colorResOf(color)),
                    fontSize = 20.sp * scale,
                )
                Text(
                    nl.prinelia.notes.helpers.DateHelper.getReadableRelativeDateTime(context, date.epochSeconds),
                    color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium),
                    fontSize = 15.sp * scale,
                )
            }
            Row { TopBarActions(menuOptions) }
        }
        Divider(Modifier.padding(top = 18.dp, bottom = 4.dp))
    }
}
