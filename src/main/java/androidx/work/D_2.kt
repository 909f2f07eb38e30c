package androidx.work

import android.content.Context
import android.graphics.Paint
import android.os.Build
import android.text.Layout
import android.view.View
import androidx.appcompat.widget.TooltipCompat
import androidx.compose.foundation.layout.padding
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
                        types.first() == ResourceType.COLLECTION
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
            item: O6.ItemModel,
            onClick: (Any?) -> Unit,
            trailingContent: (Composer, Int) -> Unit,
            composer: Composer,
            changed: Int
        ) {
            val composerImpl = composer
            composerImpl.startRestartGroup(1339620717)
            val itemContent = item.content
            E.Cards.card(
                Modifier.padding(vertical = Dp(L7.Dimens.itemPadding)),
                null, null, false, null, null, null, false,
                N6.ItemBody(item.label, itemContent, onClick, trailingContent, 1),
                composerImpl, 0, 254
            )
            val scope: ScopeUpdateScope? = composerImpl.endRestartGroup()
            if (scope != null) {
                scope.updateScope(H7.RestartLambda(changed, 4, item, onClick, trailingContent))
            }
        }

        @JvmStatic
        fun screenScaffold(
            state: J7.ScreenState,
            selected: Int,
            onNavigate: () -> Unit,
            onAction: () -> Unit,
            onSelect: (Any?) -> Unit,
            content: (Composer, Int) -> Unit,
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
                val drawerState: ScaffoldState = rememberScaffoldState(null, null, composerImpl, 0, 3)
                Scaffold(
                    null, drawerState,
                    composableLambda(composerImpl, 446165281, C6.SlotLambda(6, onNavigate)),
                    null, null,
                    composableLambda(composerImpl, 475476964, C6.SlotLambda(7, onAction)),
                    0, false, null, false, null, 0.0f, 0L, 0L, 0L, 0L, 0L,
                    composableLambda(
                        composerImpl, 167995738,
                        N6.ScaffoldBody(state, selected, drawerState, onDismiss, onSelect, content)
                    ),
                    composerImpl, 196992, 12582912, 131033
                )
            }
            val scope: ScopeUpdateScope? = composerImpl.endRestartGroup()
            if (scope != null) {
                scope.updateScope(Y6.ScreenRestart(state, selected, onNavigate, onAction, onSelect, content, onDismiss, changed))
            }
        }

        // Body in D_2.internal.kt: the inlined Row/Column need Compose internals.
        @JvmStatic
        fun titleSection(
            modifier: Modifier,
            title: String,
            color: app.notes2.NoteColor,
            date: Instant,
            menuOptions: L7.MenuOptions,
            scale: Float,
            composer: Composer,
            changed: Int
        ) {
            titleSectionContent(modifier, title, color, date, menuOptions, scale, composer, changed)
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
