package com.bumptech.glide

import android.app.Activity
import android.content.Context
import android.view.inputmethod.ExtractedText
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.sp
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.unit.Dp
import app.animation.ExpandState
import fabmenu.FabMenuItem
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.LayoutDirection
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.Observer
import at.bitfire.dav4jvm.exception.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.time.LocalDate
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.format.DateTimeFormatBuilder
import kotlinx.datetime.toJavaLocalDate
import kotlinx.datetime.toKotlinLocalDate
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.format.Padding
import nl.prinelia.notes.util.io.ConnectionException
import nl.prinelia.notes.util.io.RequestException
import notes.model.BackupItem
import org.apache.http.params.HttpParams
import timber.log.Timber
import app.ui.compose.composableCall

abstract class c_2 {

    abstract fun align(value: Int, layoutDirection: LayoutDirection): Int

    companion object {
        @JvmField
        var cachedIcon: ImageVector? = null

        /**
         * Returns the last element of the progression that goes from [start] towards [end]
         * with the given [step]. A [step] of zero throws [IllegalArgumentException].
         */
        @JvmStatic
        fun progressionLastElement(start: Int, end: Int, step: Int): Int {
            return when {
                step > 0  -> {
                    if (start < end) {
                        end - (end % step - start % step).mod(step)
                    } else {
                        end
                    }
                }

                step < 0 -> {
                    if (start > end) {
                        end + (start % -step - end % -step).mod(-step)
                    } else {
                        end
                    }
                }

                else -> throw IllegalArgumentException("Step is zero.")
            }
        }

        @JvmStatic
        fun socketTimeout(p: HttpParams?): Int {
            notNull(p, "HTTP parameters")
            return p!!.getIntParameter("http.socket.timeout", 0)
        }

        @JvmStatic
        fun padDayOfMonth(target: DateTimeFormatBuilder.WithDate) {
            target.dayOfMonth(Padding.ZERO)
        }

        @JvmStatic
        fun isStaleCheckingEnabled(p: HttpParams?): Boolean {
            notNull(p, "HTTP parameters")
            return p!!.getBooleanParameter("http.connection.stalecheck", true)
        }

        @JvmStatic
        fun padMonthNumber(target: DateTimeFormatBuilder.WithDate) {
            target.monthNumber(Padding.ZERO)
        }

        @JvmStatic
        fun notBlank(s: CharSequence?, parameterName: String) {
            if (s == null) {
                throw IllegalArgumentException("$parameterName may not be null")
            }
            if (s.isBlank()) {
                throw IllegalArgumentException("$parameterName may not be blank")
            }
        }

        @JvmStatic
        fun notEmpty(s: CharSequence?, parameterName: String) {
            if (s == null) {
                throw IllegalArgumentException("$parameterName may not be null")
            }
            if (s.isEmpty()) {
                throw IllegalArgumentException("$parameterName may not be empty")
            }
        }

        @JvmStatic
        fun notEmpty(c: Collection<*>?, parameterName: String) {
            if (c == null) {
                throw IllegalArgumentException("$parameterName may not be null")
            }
            if (c.isEmpty()) {
                throw IllegalArgumentException("$parameterName may not be empty")
            }
        }

        @JvmStatic
        fun notNegative(value: Int, parameterName: String) {
            if (value < 0) {
                throw IllegalArgumentException("$parameterName may not be negative")
            }
        }

        @JvmStatic
        fun checkContentLength(contentLength: Long) {
            if (contentLength < 0L) {
                throw IllegalArgumentException("Content length may not be negative")
            }
        }

        @JvmStatic
        fun notNull(value: Any?, parameterName: String) {
            if (value == null) {
                throw IllegalArgumentException("$parameterName may not be null")
            }
        }

        /** An RGB colour of six hex digits, optionally with # before and two alpha digits after. */
        private val colorPattern: Pattern = Pattern.compile("^#?(\\p{XDigit}{6})(\\p{XDigit}{2})?$")

        @JvmStatic
        fun parseColor(value: String): Int {
            val matcher: Matcher = colorPattern.matcher(value)
            require(matcher.find()) { "Couldn't parse color value: $value" }

            val color = Integer.parseInt(matcher.group(1), 16)
            val alphaGroup: String? = matcher.group(2)
            val alpha = if (alphaGroup != null) 0xFF and Integer.parseInt(alphaGroup, 16) else 255

            return color or alpha.shl(24)
        }

        @JvmStatic
        fun positive(value: Int, parameterName: String) {
            if (value <= 0) {
                throw IllegalArgumentException("$parameterName may not be negative or zero")
            }
        }

        /**
         * Launches [block] in the lifecycle's coroutine scope (created and registered on first
         * use), running it each time the lifecycle reaches STARTED.
         */
        @JvmStatic
        fun launchInLifecycle(lifecycle: Lifecycle, block: suspend CoroutineScope.() -> Unit) {
            lifecycle.coroutineScope.launch { lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED, block) }
        }

        @JvmStatic
        fun reversed(progression: IntProgression): IntProgression {
            return IntProgression.fromClosedRange(progression.last, progression.first, -progression.step)
        }

        @JvmStatic
        fun padYear(target: DateTimeFormatBuilder.WithDate) {
            target.year(Padding.ZERO)
        }

        @JvmStatic
        fun step(progression: IntProgression, step: Int): IntProgression {
            require(step > 0) { "Step must be positive, was: $step." }
            val count: Int = progression.step
            val s = if (count > 0) step else -step
            return IntProgression.fromClosedRange(progression.first, progression.last, s)
        }

        @JvmStatic
        fun toExtractedText(value: TextFieldValue): ExtractedText {
            val et = ExtractedText()
            val text = value.text
            et.text = text
            et.startOffset = 0
            et.partialEndOffset = text.length
            et.partialStartOffset = -1 // -1 means no partial offset.
            val selection = value.selection
            et.selectionStart = selection.min
            et.selectionEnd = selection.max
            et.flags = if (!value.text.contains('\n')) {
                ExtractedText.FLAG_SINGLE_LINE
            } else {
                0
            }
            return et
        }

        /**
         * Converts any [Exception] to a [RequestException].
         */
        @JvmStatic
        fun toRequestException(exception: Exception): RequestException =
            when {
                exception is RequestException -> exception
                exception is HttpException && exception.code == 404 -> {
                    RequestException(statusCode = 404).also {
                        val log = Timber.Forest
                        log.tag("WebDAV")
                        log.w("Not found: $exception")
                    }
                }

                exception is HttpException -> {
                    RequestException(
                        message = "Unknown WebDAV exception: ${exception.message}",
                        statusCode = exception.code
                    ).also { requestException ->
                        val log = Timber.Forest
                        log.tag("WebDAV")
                        log.e(exception, "An unknown error occurred with WebDAV")
                        log.tag("WebDAV")
                        log.d(requestException)
                    }
                }

                exception is ConnectException || exception is SocketTimeoutException -> ConnectionException()
                else -> RequestException(message = "Unknown exception: $exception").also { requestException ->
                    val log = Timber.Forest
                    log.tag("WebDAV")
                    log.d(requestException)
                }
            }

        @JvmStatic
        fun until(start: Int, endExclusive: Int): IntRange {
            return if (endExclusive <= Int.MIN_VALUE) IntRange.EMPTY
            else IntRange(start, endExclusive - 1)
        }

        // The same bar as the drawer's title bar.
        @JvmStatic
        fun titleBar(changed: Int, composer: Composer) {
            app.notebooks.ui.drawerTitleBar(changed, composer)
        }

        // Drawn by ExpandableFab below, with the composer the caller was given; bit 5 of
        // defaults means showLabels was not passed (labels shown).
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun expandableFab(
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
            val labelsVisible = if ((defaults and 0x10) != 0) true else showLabels
            composableCall<Function9<Modifier, ImageVector?, String, List<*>?, Boolean, () -> Unit, (Any?) -> Unit, Composer, Int, Unit>>(expandableFabCall)
                .invoke(modifier, icon, contentDescription, items, labelsVisible, onMainFabClick, onMiniFabClick, composer, changed)
        }

        // Drawn by ClickableFab below, with the composer the caller was given.
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun clickableFab(primaryAction: () -> Unit, secondaryAction: () -> Unit, content: (Composer, Int) -> Unit, composer: Composer, changed: Int) {
            composableCall<Function5<() -> Unit, () -> Unit, Any, Composer, Int, Unit>>(clickableFabCall)
                .invoke(primaryAction, secondaryAction, content, composer, changed)
        }

        // Drawn by TableEditor below, with the composer the caller was given; bit 1 of defaults
        // means no modifier was passed.
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun tableEditor(
            modifier: Modifier?,
            value: app.blocks.Table,
            onValueChange: (Any?) -> Unit,
            onCellFocusChange: (FocusState, Int, Int) -> Unit,
            fontScale: Float,
            composer: Composer,
            changed: Int,
            defaults: Int,
        ) {
            val currentModifier = if ((defaults and 1) != 0 || modifier == null) Modifier else modifier
            composableCall<Function7<Modifier, app.blocks.Table, (Any?) -> Unit, (FocusState, Int, Int) -> Unit, Float, Composer, Int, Unit>>(tableEditorCall)
                .invoke(currentModifier, value, onValueChange, onCellFocusChange, fontScale, composer, changed)
        }

        @JvmStatic
        fun packTextRange(start: Int, end: Int): Long {
            require(start >= 0) { "start cannot be negative. [start: $start, end: $end]" }
            require(end >= 0) { "end cannot be negative. [start: $start, end: $end]" }
            return (end.toLong() and 0xffffffffL) or (start.toLong() shl 32)
        }

        @JvmStatic
        fun backupDate(source: BackupItem): LocalDate {
            val millis = source.date * 1000L
            val dateTime = Instant.fromEpochMilliseconds(millis).toLocalDateTime(TimeZone.currentSystemDefault())
            val date = dateTime.date.toJavaLocalDate()
            date.toKotlinLocalDate()
            return date
        }

        /**
         * Suspends until the producer is closed, then runs [block], also when the wait fails.
         */
        @JvmStatic
        suspend fun awaitClose(producer: ProducerScope<*>, block: () -> Unit) {
            producer.awaitClose(block)
        }

        @JvmStatic
        fun checkArgument(errorMessage: String, value: Boolean) {
            if (!value) {
                throw IllegalArgumentException(errorMessage)
            }
        }

        @JvmStatic
        fun coerceAtLeast(peakMemoryCacheSize: Float, peakBitmapPoolSize: Float) = if (peakMemoryCacheSize < peakBitmapPoolSize) peakBitmapPoolSize else peakMemoryCacheSize

        @JvmStatic
        fun coerceAtLeast(peakMemoryCacheSize: Long, peakBitmapPoolSize: Long) = if (peakMemoryCacheSize < peakBitmapPoolSize) peakBitmapPoolSize else peakMemoryCacheSize

        @JvmStatic
        fun coerceAtMost(peakMemoryCacheSize: Float, peakBitmapPoolSize: Float) = if (peakMemoryCacheSize > peakBitmapPoolSize) peakBitmapPoolSize else peakMemoryCacheSize

        @JvmStatic
        fun coerceIn(value: Double, minimumValue: Double, maximumValue: Double): Double {
            if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
            if (value < minimumValue) return minimumValue
            if (value > maximumValue) return maximumValue
            return value
        }

        @JvmStatic
        fun coerceIn(value: Float, minimumValue: Float, maximumValue: Float): Float {
            if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
            if (value < minimumValue) return minimumValue
            if (value > maximumValue) return maximumValue
            return value
        }

        @JvmStatic
        fun coerceIn(value: Int, minimumValue: Int, maximumValue: Int): Int {
            if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
            if (value < minimumValue) return minimumValue
            if (value > maximumValue) return maximumValue
            return value
        }

        @JvmStatic
        fun coerceIn(value: Long, minimumValue: Long, maximumValue: Long): Long {
            if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
            if (value < minimumValue) return minimumValue
            if (value > maximumValue) return maximumValue
            return value
        }

        @JvmStatic
        fun coerceInRange(value: Float?, range: ClosedFloatingPointRange<Float>): Comparable<*> {
            if (range.isEmpty()) throw IllegalArgumentException("Cannot coerce value to an empty range: $range.")
            var result: Float = value!!
            val start = range.start
            if (range.lessThanOrEquals(result, start) && !range.lessThanOrEquals(start, result)) {
                result = start
            } else {
                val end = range.endInclusive
                if (range.lessThanOrEquals(end, result) && !range.lessThanOrEquals(result, end)) {
                    result = end
                }
            }
            return result
        }

        @JvmStatic
        fun convertDurationUnit(value: Double, sourceUnit: DurationUnit, targetUnit: DurationUnit): Double {
            val targetTimeUnit = targetUnit.toTimeUnit()
            val sourceTimeUnit = sourceUnit.toTimeUnit()
            val convert = targetTimeUnit.convert(1L, sourceTimeUnit)
            if (convert > 0L) {
                return value * convert
            }
            return value / sourceTimeUnit.convert(1L, targetTimeUnit)
        }

        @JvmStatic
        fun convertDurationUnit(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
            return targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())
        }

        /**
         * Looks up a system-installed emoji font provider and builds a font configuration for it,
         * or returns null when there is none.
         */
        @JvmStatic
        fun emojiConfig(context: Context): FontRequestEmojiCompatConfig? = DefaultEmojiCompatConfig.create(context)

        @JvmStatic
        fun dpToPx(dp: Float, activity: Activity): Int = (dp * activity.resources.displayMetrics.density + 0.5f).toInt()
    }
}

/**
 * A round floating action button in the secondary colour: a click runs [primaryAction], a long
 * click [secondaryAction].
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ClickableFab(primaryAction: () -> Unit, secondaryAction: () -> Unit, content: @Composable () -> Unit) {
    val shape = RoundedCornerShape(50)
    val containerColor = MaterialTheme.colors.secondary
    Box(
        Modifier.shadow(6.dp, shape).background(containerColor, shape).clip(shape)
            .combinedClickable(onLongClick = secondaryAction, onClick = primaryAction)
    ) {
        CompositionLocalProvider(LocalContentColor provides contentColorFor(containerColor)) { content() }
    }
}

private val clickableFabCall: @Composable (() -> Unit, () -> Unit, @Composable () -> Unit) -> Unit =
    { primaryAction, secondaryAction, content -> ClickableFab(primaryAction, secondaryAction, content) }

/**
 * A table of editable cells with borders; the first row is bold when the table has a header.
 * An edited cell reports the whole table with that cell replaced; Tab moves to the next cell.
 */
@Composable
fun TableEditor(
    modifier: Modifier,
    value: app.blocks.Table,
    onValueChange: (Any?) -> Unit,
    onCellFocusChange: (FocusState, Int, Int) -> Unit,
    fontScale: Float,
) {
    val cellStyle = TextStyle(color = colorResource(2131099679), fontSize = 16.sp * fontScale)
    val headerStyle = cellStyle.copy(fontWeight = FontWeight.Bold)
    val borderColor = colorResource(2131099685)
    val cursorBrush = SolidColor(colorResource(2131099716))
    val focusManager = LocalFocusManager.current
    Column(modifier.padding(horizontal = 16.dp).border(1.75.dp, borderColor)) {
        value.rows.forEachIndexed { rowIndex, row ->
            Row(Modifier.height(IntrinsicSize.Min)) {
                row.forEachIndexed { columnIndex, text ->
                    BasicTextField(
                        value = text,
                        onValueChange = { newText ->
                            val rows = value.rows.mapIndexed { r, cells ->
                                if (r == rowIndex) cells.mapIndexed { c, cell -> if (c == columnIndex) newText else cell } else cells
                            }
                            onValueChange(value.copy(rows = rows))
                        },
                        modifier = Modifier.weight(1.0f).fillMaxHeight().border(1.dp, borderColor).padding(8.dp)
                            .testTag("tableEditorCell$columnIndex-$rowIndex")
                            .onFocusChanged { onCellFocusChange(it, columnIndex, rowIndex) }
                            .onKeyEvent {
                                if (it.key == Key.Tab && it.type == KeyEventType.KeyDown) {
                                    focusManager.moveFocus(FocusDirection.Next)
                                } else false
                            },
                        textStyle = if (rowIndex == 0 && value.hasHeader) headerStyle else cellStyle,
                        keyboardOptions = KeyboardOptions(KeyboardCapitalization.Sentences),
                        cursorBrush = cursorBrush,
                    )
                }
            }
        }
    }
}

private val tableEditorCall: @Composable (Modifier, app.blocks.Table, (Any?) -> Unit, (FocusState, Int, Int) -> Unit, Float) -> Unit =
    { modifier, value, onValueChange, onCellFocusChange, fontScale -> TableEditor(modifier, value, onValueChange, onCellFocusChange, fontScale) }

/**
 * A floating action button that opens a menu of [items] (FabMenuItem) above it: a click while
 * closed runs [onMainFabClick], a click while open closes the menu, a long click opens or closes
 * it. Picking a menu entry closes the menu and passes the entry to [onMiniFabClick].
 */
@Composable
fun ExpandableFab(
    modifier: Modifier,
    icon: ImageVector?,
    contentDescription: String,
    items: List<*>?,
    showLabels: Boolean,
    onMainFabClick: () -> Unit,
    onMiniFabClick: (Any?) -> Unit,
) {
    val fabState = remember { mutableStateOf(ExpandState.COLLAPSED) }
    val transition = updateTransition(fabState.value, "transition")
    val alpha by transition.animateFloat({ tween(50) }) { if (it == ExpandState.EXPANDED) 1.0f else 0.0f }
    val elevation by transition.animateDp({ tween(50) }) { if (it == ExpandState.EXPANDED) 2.dp else 0.dp }
    val rotation by transition.animateFloat({ spring() }) { if (it == ExpandState.EXPANDED) 45.0f else 0.0f }
    Column(modifier, horizontalAlignment = Alignment.End) {
        if (transition.currentState == ExpandState.EXPANDED || fabState.value == ExpandState.EXPANDED) {
            for (item in items!!) {
                MiniFab(item as FabMenuItem, alpha, elevation, showLabels) {
                    fabState.value = ExpandState.COLLAPSED
                    onMiniFabClick(it)
                }
                Spacer(Modifier.height(20.dp))
            }
        }
        ClickableFab(
            {
                // While open, a click only closes the menu.
                if (transition.currentState == ExpandState.EXPANDED) fabState.value = ExpandState.COLLAPSED else onMainFabClick()
            },
            {
                fabState.value = if (transition.currentState == ExpandState.EXPANDED) ExpandState.COLLAPSED else ExpandState.EXPANDED
            },
        ) {
            if (icon != null) {
                Icon(icon, contentDescription, Modifier.padding(16.dp).rotate(rotation))
            }
        }
    }
}

/** One menu entry: its label (if [showLabel]) left of a small round button with its icon. */
@Composable
private fun MiniFab(item: FabMenuItem, alpha: Float, elevation: Dp, showLabel: Boolean, onClick: (Any?) -> Unit) {
    Row(Modifier.padding(end = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        if (showLabel) {
            Text(
                item.label,
                Modifier.alpha(alpha).shadow(elevation).background(MaterialTheme.colors.surface)
                    .padding(horizontal = 6.dp, vertical = 4.dp),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.width(16.dp))
        }
        FloatingActionButton(onClick = { onClick(item) }, modifier = Modifier.size(32.dp)) {
            Icon(item.icon, item.label, Modifier.size(18.dp))
        }
    }
}

private val expandableFabCall: @Composable (Modifier, ImageVector?, String, List<*>?, Boolean, () -> Unit, (Any?) -> Unit) -> Unit =
    { modifier, icon, contentDescription, items, showLabels, onMainFabClick, onMiniFabClick ->
        ExpandableFab(modifier, icon, contentDescription, items, showLabels, onMainFabClick, onMiniFabClick)
    }
