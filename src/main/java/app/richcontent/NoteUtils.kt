/*
 * Collects unrelated, stateless helpers: the object's functions keep no fields, so each call
 * depends only on its arguments, the current composition or the platform services it queries. They
 * check WorkManager sync state, lay out a scrolling note editor in Compose, guard JSON serializers
 * against other formats, map TLS protocol names, size bitmaps and open ZIP backups. Failure cases
 * are turned into exceptions with descriptive messages or domain errors rather than null returns.
 * The top-level composable dims its content through composition locals.
 */
package app.richcontent

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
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
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.work.WorkInfo
import androidx.work.WorkManager
import kotlinx.serialization.encoding.Decoder
import org.koin.core.qualifier.Qualifier
import app.focus.BlockFocusManager
import app.blocks.TextBlock
import app.storage2.AppFileLocations
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import logging.Log
import nl.prinelia.notes.backup.MalformedBackupException
import org.koin.ext.getFullName
import okhttp3.TlsVersion
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipException
import java.util.zip.ZipFile
import kotlin.math.max
import kotlin.reflect.KClass

object NoteUtils {

    /**
     * Blocks on the WorkManager future, then inspects only the first work item that has not
     * finished; if that item is ENQUEUED or BLOCKED, the whole unique "sync" chain is cancelled.
     * Example: states [SUCCEEDED, ENQUEUED] cancel, while [RUNNING, ENQUEUED] leaves everything
     * alone because the first unfinished item is running.
     */
    fun cancelStaleSyncWork(context: Context) {
        val syncWork = WorkManager.getInstance(context).getWorkInfosForUniqueWork("sync").get()
        val job = syncWork.firstOrNull { it.state !in listOf(WorkInfo.State.CANCELLED, WorkInfo.State.FAILED, WorkInfo.State.SUCCEEDED) }
        if (job != null && job.state != WorkInfo.State.RUNNING) {
            Log.i("Canceling non-running sync work")
            WorkManager.getInstance(context).cancelUniqueWork("sync")
        }
    }
    
    @Composable
    fun NoteEditorBlock(
        modifier: Modifier = Modifier,
        itemModifier: Modifier = Modifier,
        value: BlockEditorValue,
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
        // Holds the Box's measured height in pixels so it survives recomposition; it starts at 0
        // until the first size callback fires and is handed to the list content builder.
        val containerHeight = remember {
            mutableIntStateOf(0)
        }
        // Remembered so the same callback instance is passed to onSizeChanged on every
        // recomposition instead of a fresh lambda each time.
        val onSizeChanged = remember {
            { size: androidx.compose.ui.unit.IntSize -> containerHeight.intValue = size.height }
        }
        Box(modifier = modifier.onSizeChanged(onSizeChanged)) {
            val blocks = value.blocks
            // A note with only a title and one empty text block
            val isEmptyNote = blocks.size == 2 && (blocks[1] as? TextBlock)?.text?.isEmpty() == true
            LazyColumn(
                state = listState,
                contentPadding = PaddingValues(vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                content = EditorBlocksLambda(
                    value,
                    blockFocusManager,
                    itemModifier,
                    itemPadding.value,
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
            // Restarts whenever the focused index changes and rereads it inside the coroutine, so
            // a null index (nothing focused) skips scrolling.
            LaunchedEffect(focusedIndex) {
                blockFocusManager.focusedIndex?.let { listState.animateScrollToItem(it) }
            }
        }
    }

    fun requireJsonEncoder(encoder: JsonEncoder) {
        if ((encoder as? JsonEncoder) == null) {
            throw IllegalStateException(
                "This serializer can be used only with Json format.Expected Encoder to be JsonEncoder, got " + encoder::class
            )
        }
    }

    /**
     * Serializers that need JSON-specific access call this; any non-JSON decoder fails immediately
     * with its runtime class in the message.
     */
    fun asJsonDecoder(decoder: Decoder): JsonDecoder {
        return decoder as? JsonDecoder
            ?: throw IllegalStateException(
                "This serializer can be used only with Json format.Expected Decoder to be JsonDecoder, got " + decoder::class
            )
    }

    fun solidBorder(modifier: Modifier, width: Dp, color: Color): Modifier {
        return modifier.border(width, SolidColor(color), RectangleShape)
    }

    @Composable
    fun defaultCreationExtras(viewModelStoreOwner: ViewModelStoreOwner): CreationExtras {
        // Owners that supply a default factory contribute their own extras; any other owner gets
        // the empty set, so creation proceeds without defaults.
        return if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
            viewModelStoreOwner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }

    fun tlsVersionForJavaName(javaName: String): TlsVersion {
        // Maps Java protocol names to the enum; note the bare "TLSv1" means TLS 1.0, and any other
        // string, such as "TLSv1.4", throws IllegalArgumentException.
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
        // If the platform call throws, size is estimated as width × height × bytes per pixel, e.g.
        // a 100×50 RGB_565 bitmap gives 5000 × 2 = 10000.
        return try {
            bitmap.allocationByteCount
        } catch (e: Exception) {
            val pixelCount = bitmap.width * bitmap.height
            val config = bitmap.config
            val bytesPerPixel = when {
                config == Bitmap.Config.ALPHA_8 -> 1
                config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444 -> 2
                // RGBA_F16 only exists from API 26, so the version check guards the constant;
                // ARGB_8888, null configs and anything else fall to 4 bytes.
                Build.VERSION.SDK_INT >= 26 && config == Bitmap.Config.RGBA_F16 -> 8
                else -> 4
            }
            pixelCount * bytesPerPixel
        }
    }

    /**
     * Builds "fullClassName:qualifierValue:scopeQualifier", leaving the middle empty for a null
     * qualifier, e.g. "a.B::" followed by the scope qualifier's string form.
     */
    fun indexKey(clazz: KClass<*>, qualifier: Qualifier?, scopeQualifier: Qualifier): String {
        val value = qualifier?.value ?: ""
        return clazz.getFullName() + ":" + value + ":" + scopeQualifier
    }

    fun isAndroidGetsocknameError(error: AssertionError): Boolean {
        // Requires both a cause and a message containing the text; a null message yields false.
        return error.cause != null && error.message?.contains("getsockname failed") == true
    }

    fun isHardware(config: Bitmap.Config?): Boolean {
        // The HARDWARE config only exists from API 26, so older devices always report false.
        return Build.VERSION.SDK_INT >= 26 && config == Bitmap.Config.HARDWARE
    }

    /**
     * Only ZipException is logged and converted to MalformedBackupException; other IOExceptions
     * propagate, and the caller owns and must close the returned ZipFile.
     */
    fun openZipBackup(file: File): ZipFile {
        try {
            return ZipFile(file)
        } catch (e: ZipException) {
            Log.e(e, "Error opening ZIP backup of file '" + file.name + "'")
            throw MalformedBackupException()
        }
    }

    fun shrink(radius: CornerRadius, value: Float): CornerRadius {
        // Each axis shrinks independently and is clamped at zero: (8, 4) shrunk by 6 becomes (2,
        // 0).
        return CornerRadius(max(0f, radius.x - value), max(0f, radius.y - value))
    }

}

@Composable
fun DimmedContainer(
    enabled: Boolean,
    content: @Composable () -> Unit
) {
    // Disabled content uses 0.6 alpha; enabled content is forced to full alpha, overriding any
    // alpha the inherited content color carried.
    val contentAlpha = if (enabled) {
        1f
    } else {
        0.6f
    }
    // Both the color's alpha and LocalContentAlpha are set, so children reading either value are
    // dimmed consistently.
    CompositionLocalProvider(
        LocalContentColor provides LocalContentColor.current.copy(alpha = contentAlpha),
        LocalContentAlpha provides contentAlpha
    ) {
        content()
    }
}
