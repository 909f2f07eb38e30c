/*
 * Gathers low-level helpers for text, time, work scheduling and layout. The Spannable extensions
 * turn text attributes into Android spans over a given range. The duration helpers pack a value
 * into a Long whose low bit tells nanoseconds (0) from milliseconds (1), and parseIsoDuration
 * builds on them. withoutConstraintClass and applySchedulers rewrite a WorkSpec so that it runs
 * under ConstraintTrackingWorker on older API levels. The Compose helpers emit layout nodes by
 * hand, matching every group start with its end and registering a restart scope. The only shared
 * mutable state is the reflectionAvailable flag, which setTransitionGroup reads and clears.
 */
package androidx.work

// Pieces of D_2 moved out because they need library internals with no public equivalent:
// customview-poolingcontainer's listener holder, kotlinx-datetime's Instant internals, Compose
// ui-text span and paragraph internals (raw TextUnit/TextRange/Constraints values,
// AndroidParagraph, LocaleListHelperMethods), androidx.transition's ViewGroupUtils, kotlin.time's
// raw Duration encoding, work-runtime's ConstraintTrackingWorker wrapping (WorkSpec, Scheduler),
// and the inlined Box/Row/Column, lazy-layout and pinnable-item code of Compose (ComposeUiNode,
// modifierMaterializerOf, measure policies, snapshots, LazyGridMeasuredItem).

import android.os.Build
import android.text.Spannable
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.LocaleSpan
import android.text.style.RelativeSizeSpan
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.lazy.grid.LazyGridItemProvider
import androidx.compose.foundation.lazy.grid.LazyGridMeasuredItem
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasureScope
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnableItem
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnedItemList
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ScopeUpdateScope
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.LocalPinnableContainer
import androidx.compose.ui.layout.PinnableContainer
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.intl.AndroidLocale
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.platform.AndroidParagraph
import androidx.compose.ui.text.platform.AndroidParagraphIntrinsics
import androidx.compose.ui.text.platform.extensions.LocaleListHelperMethods
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.customview.poolingcontainer.PoolingContainerListenerHolder
import androidx.transition.ViewGroupUtils
import androidx.work.impl.Scheduler
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.workers.ConstraintTrackingWorker
import A.EffectLambda
import A.MeasureLambda
import java.time.DateTimeException
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant

// androidx.transition ViewGroupUtils' flag: false once the hidden suppressLayout call failed.
internal var reflectionAvailable: Boolean = true

/**
 * Returns the holder stored under the pooling-container tag, creating and storing one on the first
 * call, so every later call on the same view gets the same instance.
 */
internal fun tagHolder(
    view: android.view.View
): PoolingContainerListenerHolder {
    var holder = view.getTag(androidx.compose.ui.R.id.pooling_container_listener_holder_tag)
        as PoolingContainerListenerHolder?
    if (holder == null) {
        holder = PoolingContainerListenerHolder()
        view.setTag(
            androidx.compose.ui.R.id.pooling_container_listener_holder_tag, holder
        )
    }
    return holder
}

/**
 * Returns `this` moment shifted by [value] of [unit].
 * If the result overflows, returns [Instant.MAX] for positive
 * values and [Instant.MIN] for the others.
 */
internal fun Instant.clampInstant(
    value: Long,
    unit: DateTimeUnit.TimeBased
): Instant {
    // The pair from multiplyAndDivide is used as whole seconds, then nanoseconds, and java.time
    // adds them to the wrapped instant in two steps.
    return try {
        val parts = multiplyAndDivide(value, unit.nanoseconds)
        val seconds = parts.first
        val nanoseconds = parts.second
        val shifted: java.time.Instant = this.value.plusSeconds(seconds).plusNanos(nanoseconds)
        Instant(shifted)
    } catch (e: Exception) {
        // Only the two overflow exceptions become a bound: a positive value gives Instant.MAX,
        // while zero or a negative value gives Instant.MIN. Every other exception is rethrown
        // unchanged.
        when (e) {
            is DateTimeException,
            is ArithmeticException -> if (value > 0L) Instant.MAX else Instant.MIN
            else -> throw e
        }
    }
}

/**
 * Converts the text unit to pixels, scaling em values by [size].
 */
internal fun Long.toPixels(
    size: Float,
    density: Density
): Float {
    // rawType picks the branch. A rawType of 4294967296L is converted by density directly unless
    // the font scale exceeds 1.05. A rawType of 8589934592L is a multiplier of size. Any other
    // type returns NaN.
    val type = TextUnit(this).rawType
    val scale: Float
    if ((type == 4294967296L)) {
        // Above a 1.05 font scale, the result is the value's ratio to size converted to sp, times
        // size, instead of density.toPx.
        if (!(density.fontScale() > 1.05)) {
            return density.toPx(this)
        }
        val sp = density.toSp(size)
        scale = TextUnit(this).value / TextUnit(sp).value
    } else {
        if (!(type == 8589934592L)) {
            return Float.NaN
        }
        // Worked example for this branch: a value of 1.5 with size 20 returns 30.
        scale = TextUnit(this).value
    }
    return scale * size
}

/**
 * Applies the color [textColor] to the given [start]-[end] range of [Spannable].
 */
internal fun Spannable.addColorSpan(
    textColor: Long,
    start: Int,
    end: Int
) {
    // Color.Unspecified adds no span; any other color is unpacked from its ULong form and set as
    // an ARGB foreground color.
    if (textColor != Color.Unspecified.value.toLong()) {
        setSpan(
            ForegroundColorSpan(Color(textColor.toULong()).toArgb()),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}

/**
 * Applies the text unit [textSize] to the given [start]-[end] range of [Spannable].
 */
internal fun Spannable.addSizeSpan(
    textSize: Long,
    density: Density,
    start: Int,
    end: Int
) {
    // Uses the same type split as toPixels. The first type becomes an AbsoluteSizeSpan of
    // density.toPx rounded to whole pixels; false means pixels rather than dips. The second type
    // becomes a RelativeSizeSpan of the raw value. Any other type adds no span.
    val type = TextUnit(textSize).rawType
    if ((type == 4294967296L)) {
        setSpan(
            AbsoluteSizeSpan(
                density.toPx(textSize).roundToInt(),
                false
            ),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    } else if ((type == 8589934592L)) {
        setSpan(
            RelativeSizeSpan(TextUnit(textSize).value),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}

/**
 * Applies the locale [localeList] to the given [start]-[end] range of [Spannable].
 */
internal fun Spannable.addLocaleSpan(
    localeList: LocaleList?,
    start: Int,
    end: Int
) {
    // A null list adds no span.
    if (localeList != null) {
        val localeSpan: Any =
            if (Build.VERSION.SDK_INT >= 24) {
                LocaleListHelperMethods.localeSpan(localeList)
            } else {
                val platformLocale = (
                    if (localeList.locales.isEmpty()) LocaleList.current.first()
                    else localeList.first()
                    ).platformLocale as AndroidLocale
                val locale: Locale = platformLocale.javaLocale
                LocaleSpan(locale)
            }
        setSpan(
            localeSpan,
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}

/**
 * Applies the span [span] to the given [start]-[end] of [Spannable].
 */
internal fun Spannable.addSpan(
    span: Any,
    start: Int,
    end: Int
) {
    // Like the other span helpers here, this uses SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at
    // either edge of the range does not take the span.
    setSpan(
        span,
        start,
        end,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
}

/**
 * Despite its name, this calls ViewGroupUtils.suppressLayout with newValue. From API 29 the call
 * is made directly. Below that, the first NoSuchMethodError clears the process-wide
 * reflectionAvailable flag, after which every call on any view does nothing.
 */
internal fun ViewGroup.setTransitionGroup(newValue: Boolean) {
    if (Build.VERSION.SDK_INT >= 29) {
        ViewGroupUtils.suppressLayout(this, newValue)
    } else {
        if (reflectionAvailable) {
            try {
                ViewGroupUtils.suppressLayout(this, newValue)
            } catch (e: NoSuchMethodError) {
                reflectionAvailable = false
            }
        }
    }
}

/**
 * Converts to nanoseconds first and rejects NaN with IllegalArgumentException. A rounded result
 * inside the nanosecond range is stored as nanoseconds. Otherwise the value is converted again to
 * milliseconds and stored through millisToDuration, so sub-millisecond precision is lost.
 */
internal fun durationFromDouble(value: Double, unit: DurationUnit): Long {
    val valueInNs = com.bumptech.glide.c_2.convertDurationUnit(value, unit, DurationUnit.NANOSECONDS)
    require(!valueInNs.isNaN()) { "Duration value cannot be NaN." }

    val nanos = valueInNs.roundToLong()
    if (-4611686018426999999L <= nanos && nanos < 4611686018427000000L) {
        return durationOfNanos(nanos)
    } else {
        val millis = com.bumptech.glide.c_2.convertDurationUnit(value, unit, DurationUnit.MILLISECONDS).roundToLong()
        return millisToDuration(millis)
    }
}

internal fun durationOfInt(value: Int, unit: DurationUnit): Long {
    // For units up to SECONDS, an Int always fits the nanosecond range: 2^31 seconds is about
    // 2.1e18 ns, below the bound of about 4.6e18, so no range check is needed. Larger units go
    // through durationOfUnit, which makes that check.
    return if (unit <= DurationUnit.SECONDS) {
        durationOfNanos(com.bumptech.glide.c_2.convertDurationUnit(value.toLong(), unit, DurationUnit.NANOSECONDS))
    } else {
        durationOfUnit(value.toLong(), unit)
    }
}

internal fun durationOfNanos(value: Long): Long {
    // Shifting left by one leaves the low bit 0, which marks nanoseconds; for example, 5 ns is
    // stored as 10.
    return ((value shl 1) + 0L)
}

internal fun millisToDuration(value: Long): Long {
    // Milliseconds inside the narrower range are stored exactly as nanoseconds: 5 ms becomes
    // 5,000,000 ns and raw value 10,000,000. Outside that range the milliseconds go through
    // coerceIn with the shown bounds and are stored with the low bit set.
    return if (-4611686018426L <= value && value < 4611686018427L) durationOfNanos(value * 1_000_000L) else nanosToDuration(com.bumptech.glide.c_2.coerceIn(value, -4611686018427387903L, 4611686018427387903L))
}

// The low bit marks a value stored in milliseconds.

internal fun nanosToDuration(nanos: Long) = ((nanos shl 1) + 1L)

/**
 * Values outside the nanosecond range are stored as milliseconds.
 */
internal fun durationOfUnit(value: Long, unit: DurationUnit): Long {
    // maxNsInUnit is the nanosecond bound expressed in unit, so the range test happens before any
    // multiplication that could overflow.
    val maxNsInUnit = com.bumptech.glide.c_2.convertDurationUnit(4611686018426999999L, DurationUnit.NANOSECONDS, unit)
    return if (value in -maxNsInUnit..maxNsInUnit) {
        val nanos = com.bumptech.glide.c_2.convertDurationUnit(value, unit, DurationUnit.NANOSECONDS)
        durationOfNanos(nanos)
    } else {
        // Out-of-range values are converted to milliseconds by
        // java.util.concurrent.TimeUnit.convert, which saturates at Long.MIN_VALUE or
        // Long.MAX_VALUE instead of overflowing. The result then goes through coerceIn and is
        // tagged as milliseconds.
        val millis = DurationUnit.MILLISECONDS.toTimeUnit().convert(value, unit.toTimeUnit())
        nanosToDuration(com.bumptech.glide.c_2.coerceIn(millis, -4611686018427387903L, 4611686018427387903L))
    }
}

internal fun WorkSpec.withoutConstraintClass(): WorkSpec {
    var work = this
    val constraints = work.constraints
    val name = ConstraintTrackingWorker::class.java.name
    val workerClassName = work.workerClassName
    // Wraps the spec only when its worker is not already ConstraintTrackingWorker and it requires
    // battery-not-low or storage-not-low, so a second call changes nothing. The original input is
    // kept, the real worker class name is added under ARGUMENT_CLASS_NAME, and the spec is copied
    // rather than modified.
    if (workerClassName != name && (constraints.requiresBatteryNotLow() || constraints.requiresStorageNotLow())) {
        val builder = Data.Builder()
        builder.putAll(work.input)
        builder.putString(
            "androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME",
            workerClassName
        )
        val updatedData = builder.build()
        work = work.copy(workerClassName = ConstraintTrackingWorker::class.java.name, input = updatedData)
    }
    return work
}

/**
 * Shifts or shrinks the range [start] for the deletion of the range [other].
 */
internal fun findIntersectionWith(start: Long, other: Long): Long {
    // start and other are packed TextRange values. The result is what remains of start after the
    // text in other is deleted, packed again through packTextRange.
    var startRow: Int = TextRange(start).start
    var endRow: Int = TextRange(start).end

    // Worked examples for the overlap cases, with start = [10,20): other [15,25) gives [10,15);
    // other [5,12) gives [5,13); a contained other [12,15) gives [10,17); an enclosing other
    // [5,25) collapses the range to [5,5).
    if (TextRange(other).start < TextRange(start).end && TextRange(start).start < TextRange(other).end) {
        if (TextRange(other).contains(TextRange(start))) {
            // [other] contains [start] entirely.
            startRow = TextRange(other).start
            endRow = startRow
        } else if (TextRange(start).contains(TextRange(other))) {
            // [start] contains [other] entirely.
            endRow -= TextRange(other).length
        } else {
            val otherStart = TextRange(other).start
            // Here other overlaps one edge only. When other begins after start's beginning, the
            // tail is cut at other's start; otherwise the range moves to other's start and its end
            // loses other's length.
            if (startRow >= TextRange(other).end || otherStart > startRow) {
                endRow = TextRange(other).start
            } else {
                startRow = TextRange(other).start
                endRow -= TextRange(other).length
            }
        }
    } else if (endRow > TextRange(other).start) {
        startRow -= TextRange(other).length
        endRow -= TextRange(other).length
    }
    return com.bumptech.glide.c_2.packTextRange(startRow, endRow)
}

internal fun List<*>.applySchedulers(work: WorkSpec): WorkSpec {
    var updated = work
    val currentApiLevel = Build.VERSION.SDK_INT
    // From API 23 to 25 the spec is always wrapped. At API 22 and below it is wrapped only when
    // some scheduler in the list is a GcmScheduler, and it is returned unchanged when that class
    // cannot be loaded. From API 26 the spec is never wrapped. Each element is cast to Scheduler,
    // so any other element type throws ClassCastException.
    if (currentApiLevel in 23..25) {
        updated = updated.withoutConstraintClass()
    } else if (currentApiLevel <= 22) {
        try {
            val gcmScheduler = Class.forName("androidx.work.impl.background.gcm.GcmScheduler")
            val containsGcm = any {
                gcmScheduler.isAssignableFrom((it as Scheduler).javaClass)
            }
            if (!containsGcm) {
                return updated
            }
        } catch (e: ClassNotFoundException) {
            return updated
        }
        updated = updated.withoutConstraintClass()
    }
    return updated
}

internal fun boxLayout(
    modifier: Modifier?,
    contentAlignment: Alignment?,
    propagateMinConstraints: Boolean,
    content: Function3<Any?, Composer, Int, Unit>,
    composer: Composer,
    changed: Int,
    defaults: Int
) {
    val composerImpl = composer
    // changed carries three bits per parameter from the caller, and defaults carries one bit per
    // parameter the caller left out (1, 2, 4 and 8 in parameter order).
    composerImpl.startRestartGroup(1781813501)
    val modifierDefault = defaults and 1
    var currentModifier = modifier
    // For each slot, a default forces its bits on. Zero bits are resolved by asking the composer,
    // giving 4 when changed and 2 when the same. Bits the caller already set are kept as they are.
    var dirty: Int =
        if (modifierDefault != 0) {
            changed or 6
        } else if ((changed and 0xe) == 0) {
            (if (composerImpl.changed(modifier)) 4 else 2) or changed
        } else {
            changed
        }
    val alignmentDefault = defaults and 2
    var currentAlignment = contentAlignment
    if (alignmentDefault != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x70) == 0) {
        dirty = dirty or (if (composerImpl.changed(contentAlignment)) 32 else 16)
    }
    val propagateDefault = defaults and 4
    var propagate = propagateMinConstraints
    if (propagateDefault != 0) {
        dirty = dirty or 0x180
    } else if ((changed and 0x380) == 0) {
        dirty = dirty or (if (composerImpl.changed(propagate)) 256 else 128)
    }
    if ((defaults and 8) != 0) {
        dirty = dirty or 0xc00
    } else if ((changed and 0x1c00) == 0) {
        dirty = dirty or (if (composerImpl.changedInstance(content)) 2048 else 1024)
    }
    // The body is skipped only when every slot reports unchanged, which under the mask is 2 + 16 +
    // 128 + 1024 = 1170, and the composer is skipping. Otherwise the defaults resolve to Modifier,
    // Alignment.TopStart and false.
    if ((dirty and 0x16db) == 1170 && composerImpl.skipping) {
        composerImpl.skipToGroupEnd()
    } else {
        if (modifierDefault != 0) {
            currentModifier = Modifier
        }
        if (alignmentDefault != 0) {
            currentAlignment = Alignment.TopStart
        }
        if (propagateDefault != 0) {
            propagate = false
        }
        // The measure block is remembered and rebuilt only when the content instance or the
        // measure policy changes. LayoutFunctions.layout receives only the modifier's change bits
        // (dirty and 0xe).
        val measurePolicy = rememberBoxMeasurePolicy(currentAlignment, propagate, composerImpl)
        composerImpl.startReplaceableGroup(1021372304)
        val invalid = composerImpl.changedInstance(content) or composerImpl.changed(measurePolicy)
        var measureBlock = composerImpl.rememberedValue()
        if (invalid || measureBlock === Composer.Empty) {
            measureBlock = MeasureLambda(2, measurePolicy, content)
            composerImpl.updateRememberedValue(measureBlock)
        }
        composerImpl.endReplaceableGroup()
        LayoutFunctions.layout(currentModifier, measureBlock as (Composer, Int) -> Unit, composerImpl, dirty and 0xe, 0)
    }
    // When a scope is returned, its restart lambda receives the resolved modifier, alignment and
    // flag together with the caller's original changed and defaults.
    val scope: ScopeUpdateScope? = composerImpl.endRestartGroup()
    if (scope != null) {
        scope.updateScope(D.BoxRestart(currentModifier, currentAlignment, propagate, content, changed, defaults))
    }
}

internal fun pinnableItem(
    key: Any?,
    index: Int,
    pinnedList: LazyLayoutPinnedItemList,
    content: (Composer, Int) -> Unit,
    composer: Composer,
    changed: Int
) {
    val composerImpl = composer
    composerImpl.startRestartGroup(-2079116560)
    // The LazyLayoutPinnableItem handle is remembered and recreated only when key or pinnedList
    // changes, so pin state survives moves to a new index. The index itself is written on every
    // call.
    composerImpl.startReplaceableGroup(511388516)
    val invalid = composerImpl.changed(key) or composerImpl.changed(pinnedList)
    var remembered = composerImpl.rememberedValue()
    val empty: Any = Composer.Empty
    if (invalid || remembered === empty) {
        remembered = LazyLayoutPinnableItem(key, pinnedList)
        composerImpl.updateRememberedValue(remembered)
    }
    composerImpl.endReplaceableGroup()
    val handle = remembered as LazyLayoutPinnableItem
    val indexState: MutableIntState = handle.index
    val pinnedHandleState: MutableState<Any?> = handle.pinnedHandle
    val parentState: MutableState<Any?> = handle.parent
    indexState.set(index)
    val local: ProvidableCompositionLocal<PinnableContainer?> = LocalPinnableContainer
    val parent = composerImpl.consume(local) as LazyLayoutPinnableItem?
    val snapshot = Snapshot.createNonObservableSnapshot()
    // Parent bookkeeping runs inside a non-observable snapshot, so these reads do not subscribe
    // the composition. The snapshot is restored and disposed in finally blocks even if an
    // exception is thrown.
    try {
        val previous = snapshot.makeCurrent()
        try {
            if (parent !== parentState.getValue() as LazyLayoutPinnableItem?) {
                parentState.setValue(parent)
                // When the parent changes while this item is pinned (pinCount above 0), the pin
                // moves to the new parent: the old pinned parent is released, the new one is
                // pinned and stored. A null parent only releases the old one.
                if (handle.pinCount.intValue() > 0) {
                    val value = pinnedHandleState.getValue() as LazyLayoutPinnableItem?
                    value?.release()
                    parent?.pin()
                    pinnedHandleState.setValue(parent)
                }
            }
        } finally {
            snapshot.restoreCurrent(previous)
        }
    } finally {
        snapshot.dispose()
    }
    composerImpl.startReplaceableGroup(-913235405)
    val handleChanged = composerImpl.changed(handle)
    var effect = composerImpl.rememberedValue()
    // The effect lambda is remembered per handle and handed to DisposableEffect, keyed on the same
    // handle.
    if (handleChanged || effect === empty) {
        effect = EffectLambda(handle, 8)
        composerImpl.updateRememberedValue(effect)
    }
    composerImpl.endReplaceableGroup()
    DisposableEffect(handle, effect as (Any?) -> Unit, composerImpl)
    // The handle is provided as LocalPinnableContainer to content, so pinnable items inside see
    // this item as their parent. Content's change bits are shifted from this function's slot into
    // the slot CompositionLocalProvider expects.
    CompositionLocalProvider(local.provides(handle), content, composerImpl, (changed shr 6) and 0x70)
    val scope: ScopeUpdateScope? = composerImpl.endRestartGroup()
    if (scope != null) {
        scope.updateScope(F.PinnableRestart(key, index, pinnedList, content, changed))
    }
}

internal fun createParagraph(
    text: String,
    style: TextStyle,
    constraints: Long,
    density: Density,
    fontResolver: FontFamily.Resolver,
    spans: List<AnnotatedString.Range<SpanStyle>>,
    maxLines: Int,
    defaults: Int
): AndroidParagraph {
    val empty = emptyList<Nothing>()
    // Bit 0x20 of defaults replaces spans with an empty list. Placeholders are always empty and
    // ellipsis is always off, while maxLines and constraints pass through.
    val spanList = if ((defaults and 0x20) != 0) empty else spans
    return AndroidParagraph(AndroidParagraphIntrinsics(text, style, spanList, empty, fontResolver, density), maxLines, false, constraints)
}

internal fun spacedLayout(
    modifier: Modifier?,
    spacing: Float,
    content: (Composer, Int) -> Unit,
    composer: Composer,
    changed: Int,
    defaults: Int
) {
    val composerImpl = composer
    composerImpl.startRestartGroup(1343817489)
    val modifierDefault = defaults and 1
    var currentModifier = modifier
    var dirty: Int =
        if (modifierDefault != 0) {
            changed or 6
        } else if ((changed and 0xe) == 0) {
            (if (composerImpl.changed(modifier)) 4 else 2) or changed
        } else {
            changed
        }
    if ((defaults and 2) != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x70) == 0) {
        dirty = dirty or (if (composerImpl.changed(spacing)) 32 else 16)
    }
    if ((defaults and 4) != 0) {
        dirty = dirty or 0x180
    } else if ((changed and 0x380) == 0) {
        dirty = dirty or (if (composerImpl.changedInstance(content)) 256 else 128)
    }
    // The skip pattern for three slots that all report unchanged is 2 + 16 + 128 = 146.
    if ((dirty and 0x2db) == 146 && composerImpl.skipping) {
        composerImpl.skipToGroupEnd()
    } else {
        if (modifierDefault != 0) {
            currentModifier = Modifier
        }
        composerImpl.startReplaceableGroup(924880622)
        // The remembered policy is rebuilt only when spacing's slot reads exactly 32 (changed) or
        // nothing is stored yet. A spacing forced by defaults gives the 0x30 pattern, so it never
        // rebuilds after the first composition.
        val spacingChanged = (dirty and 0x70) == 32
        var policy = composerImpl.rememberedValue()
        if (spacingChanged || policy === Composer.Empty) {
            policy = Y6.SpacedPolicy(spacing)
            composerImpl.updateRememberedValue(policy)
        }
        val measurePolicy = policy as MeasurePolicy
        composerImpl.endReplaceableGroup()
        composerImpl.startReplaceableGroup(-1323940314)
        val keyHash = composerImpl.compoundKeyHash
        val localMap = composerImpl.currentCompositionLocalMap
        val factory = ComposeUiNode.Constructor
        val skippableContent = modifierMaterializerOf(currentModifier)
        // Moves content's change bits back to the first slot. With content unchanged, its slot in
        // dirty holds 128; shifting right by 6 gives 2, the 0x1c00 mask drops the other bits, and
        // content is called with 2.
        val contentChanged = (((((dirty shr 6) and 0xe) or ((dirty shl 3) and 0x70)) shl 9) and 0x1c00) or 6
        if (composerImpl.applier !is Applier<*>) {
            invalidApplier()
        }
        composerImpl.startReusableNode()
        if (composerImpl.inserting) {
            composerImpl.createNode(factory)
        } else {
            composerImpl.useNode()
        }
        Updater<ComposeUiNode>(composerImpl).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(composerImpl).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
        val setKey = ComposeUiNode.SetCompositeKeyHash
        if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
            composerImpl.updateRememberedValue(keyHash); composerImpl.apply(keyHash, setKey)
        }
        // Children are emitted inside the node between materializing the modifier and endNode, and
        // the group opened here is closed right after content runs.
        skippableContent(SkippableUpdater(composerImpl), composerImpl, 0); composerImpl.startReplaceableGroup(2058660585)
        content(composerImpl, (contentChanged shr 9) and 0xe); composerImpl.endReplaceableGroup(); composerImpl.endNode()
        composerImpl.endReplaceableGroup()
    }
    val scope: ScopeUpdateScope? = composerImpl.endRestartGroup()
    if (scope != null) {
        scope.updateScope(Y6.SpacedRestart(currentModifier, spacing, content, changed, defaults))
    }
}

/**
 * The layout is a full-width column with 20dp horizontal padding holding a row and a divider. The
 * row holds a weighted column with the title and date, followed by the menu row, which the closing
 * order nests inside that same row. No skip check is made, so the body runs on every call.
 */
internal fun titleSectionContent(
    modifier: Modifier,
    title: String,
    color: app.notes2.NoteColor,
    date: Instant,
    menuOptions: L7.MenuOptions,
    scale: Float,
    composer: Composer,
    changed: Int
) {
    val composerImpl = composer
    composerImpl.startRestartGroup(-212678619)
    val paddedModifier = modifier.fillMaxWidth(1.0f).padding(horizontal = 20.dp)

    // Outer column
    composerImpl.startReplaceableGroup(-483455358)
    val verticalSpacing = Arrangement.Top
    val startAlign = Alignment.Start
    val columnPolicy = columnMeasurePolicy(verticalSpacing, startAlign, composerImpl)
    composerImpl.startReplaceableGroup(-1323940314)
    val keyHash = composerImpl.compoundKeyHash
    val localMap = composerImpl.currentCompositionLocalMap
    val factory = ComposeUiNode.Constructor
    val columnContent = modifierMaterializerOf(paddedModifier)
    // The applier check is computed once and reused for all four nodes.
    val validApplier = composerImpl.applier is Applier<*>
    if (!validApplier) {
        invalidApplier()
    }
    composerImpl.startReusableNode()
    if (composerImpl.inserting) {
        composerImpl.createNode(factory)
    } else {
        composerImpl.useNode()
    }
    val setPolicy = ComposeUiNode.SetMeasurePolicy
    Updater<ComposeUiNode>(composerImpl).set(columnPolicy, setPolicy)
    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
    Updater<ComposeUiNode>(composerImpl).set(localMap, setLocals)
    val setKey = ComposeUiNode.SetCompositeKeyHash
    if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
        composerImpl.updateRememberedValue(keyHash); composerImpl.apply(keyHash, setKey)
    }
    columnContent(SkippableUpdater(composerImpl), composerImpl, 0); composerImpl.startReplaceableGroup(2058660585)

    // Header row
    composerImpl.startReplaceableGroup(693286680)
    val base = Modifier
    val horizontalSpacing = Arrangement.Start
    val topAlign = Alignment.Top
    val rowPolicy = rowMeasurePolicy(horizontalSpacing, topAlign, composerImpl)
    composerImpl.startReplaceableGroup(-1323940314)
    val rowKeyHash = composerImpl.compoundKeyHash
    val rowLocalMap = composerImpl.currentCompositionLocalMap
    val rowContent = modifierMaterializerOf(base)
    if (!validApplier) {
        invalidApplier()
    }
    composerImpl.startReusableNode()
    if (composerImpl.inserting) {
        composerImpl.createNode(factory)
    } else {
        composerImpl.useNode()
    }
    Updater<ComposeUiNode>(composerImpl).set(rowPolicy, setPolicy)
    Updater<ComposeUiNode>(composerImpl).set(rowLocalMap, setLocals)
    if (composerImpl.inserting || composerImpl.rememberedValue() != rowKeyHash) {
        composerImpl.updateRememberedValue(rowKeyHash); composerImpl.apply(rowKeyHash, setKey)
    }
    rowContent(SkippableUpdater(composerImpl), composerImpl, 0); composerImpl.startReplaceableGroup(2058660585)

    // Title and date column
    val weighted = RowScopeInstance.run { base.weight(1.0f) }
    composerImpl.startReplaceableGroup(-483455358)
    val innerPolicy = columnMeasurePolicy(verticalSpacing, startAlign, composerImpl)
    composerImpl.startReplaceableGroup(-1323940314)
    val innerKeyHash = composerImpl.compoundKeyHash
    val innerLocalMap = composerImpl.currentCompositionLocalMap
    val innerContent = modifierMaterializerOf(weighted)
    if (!validApplier) {
        invalidApplier()
    }
    composerImpl.startReusableNode()
    if (composerImpl.inserting) {
        composerImpl.createNode(factory)
    } else {
        composerImpl.useNode()
    }
    Updater<ComposeUiNode>(composerImpl).set(innerPolicy, setPolicy)
    Updater<ComposeUiNode>(composerImpl).set(innerLocalMap, setLocals)
    if (composerImpl.inserting || composerImpl.rememberedValue() != innerKeyHash) {
        composerImpl.updateRememberedValue(innerKeyHash); composerImpl.apply(innerKeyHash, setKey)
    }
    innerContent(SkippableUpdater(composerImpl), composerImpl, 0); composerImpl.startReplaceableGroup(2058660585)
    val titleModifier = base.fillMaxWidth(1.0f).testTag("viewNoteTitle")
    val titleSize = 20.sp
    // Both text sizes are multiplied by scale; at 1.5 the title is 30sp and the date 22.5sp.
    val scaledTitleSize = titleSize * scale
    // The title color comes from the note color's resource, and the text carries the viewNoteTitle
    // test tag. (changed shr 3) and 0xe moves title's change bits into Text's first slot.
    Text(
        title, titleModifier, colorResource(P2.NoteColors.colorRes(color), composerImpl), scaledTitleSize,
        null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
        TextStyle(0L, 0L, 3, 0L, 16711679),
        composerImpl, ((changed shr 3) and 0xe) or 0x30, 0, 65520
    )
    // The date is shown relative to now, from the instant's epoch seconds and the Context in
    // LocalContext, so any sub-second part is dropped.
    val dateText = nl.prinelia.notes.helpers.DateHelper.getReadableRelativeDateTime(
        composerImpl.consume(LocalContext) as Context,
        date.instant.epochSecond
    )
    val dateSize = 15.sp
    val scaledDateSize = dateSize * scale
    Text(
        dateText, null, colorResource(2131100568, composerImpl), scaledDateSize,
        null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
        composerImpl, 0, 0, 131058
    )
    // Closes the title and date column: its content group, its node, its node group and its outer
    // group.
    composerImpl.endReplaceableGroup(); composerImpl.endNode(); composerImpl.endReplaceableGroup(); composerImpl.endReplaceableGroup()

    // Menu row
    composerImpl.startReplaceableGroup(693286680)
    val menuRowPolicy = rowMeasurePolicy(horizontalSpacing, topAlign, composerImpl)
    composerImpl.startReplaceableGroup(-1323940314)
    val menuKeyHash = composerImpl.compoundKeyHash
    val menuLocalMap = composerImpl.currentCompositionLocalMap
    val menuContent = modifierMaterializerOf(base)
    if (!validApplier) {
        invalidApplier()
    }
    composerImpl.startReusableNode()
    if (composerImpl.inserting) {
        composerImpl.createNode(factory)
    } else {
        composerImpl.useNode()
    }
    Updater<ComposeUiNode>(composerImpl).set(menuRowPolicy, setPolicy)
    Updater<ComposeUiNode>(composerImpl).set(menuLocalMap, setLocals)
    if (composerImpl.inserting || composerImpl.rememberedValue() != menuKeyHash) {
        composerImpl.updateRememberedValue(menuKeyHash); composerImpl.apply(menuKeyHash, setKey)
    }
    menuContent.invoke(SkippableUpdater(composerImpl), composerImpl, 0)
    composerImpl.startReplaceableGroup(2058660585)
    val menuColors = ui.menu.MenuColors(
        colorResource(2131099683, composerImpl),
        colorResource(2131099689, composerImpl),
        colorResource(2131099683, composerImpl)
    )
    // The menu gets menuOptions.items and colors from three resources, the first and third being
    // the same resource.
    app.numbering.Menus.menu(menuOptions.items, 0, menuColors, composerImpl, 8, 2)
    // Closes the menu row; the identical sequence after it closes the header row, which places the
    // menu row inside the header row next to the weighted column.
    composerImpl.endReplaceableGroup(); composerImpl.endNode(); composerImpl.endReplaceableGroup(); composerImpl.endReplaceableGroup()
    composerImpl.endReplaceableGroup(); composerImpl.endNode(); composerImpl.endReplaceableGroup(); composerImpl.endReplaceableGroup()
    // The divider sits inside the outer column, padded 18dp above and 4dp below.
    Divider(
        base.padding(top = 18.dp, bottom = 4.dp),
        0L, 0.0f, 0.0f, composerImpl, 6, 14
    )
    // These four calls close the outer column in the reverse of its opening order.
    composerImpl.endReplaceableGroup()
    composerImpl.endNode()
    composerImpl.endReplaceableGroup()
    composerImpl.endReplaceableGroup()
    val scope: ScopeUpdateScope? = composerImpl.endRestartGroup()
    if (scope != null) {
        scope.updateScope(h8.TitleRestart(modifier, title, color, date, menuOptions, scale, changed))
    }
}

// Packs the raw bits of both floats into one long, [first] in the high half.

internal fun parseIsoDuration(value: String): Long {
    // Parses an ISO-style duration into the packed form above: an optional sign, then P, days
    // before T, and hours, minutes and seconds after T. An empty string, a missing P, nothing
    // after P, and a trailing or repeated T each throw IllegalArgumentException.
    val length = value.length
    if (length == 0) {
        throw IllegalArgumentException("The string is empty")
    }
    val first = value[0]
    val signLength = if (first == '+' || first == '-') 1 else 0
    val isNegative = signLength > 0 && value.startsWith('-')
    if (length <= signLength) {
        throw IllegalArgumentException("No components")
    }
    if (value[signLength] != 'P') {
        throw IllegalArgumentException()
    }
    var index = signLength + 1
    if (index == length) {
        throw IllegalArgumentException()
    }
    var prevUnit: DurationUnit? = null
    var result = 0L
    var isTimeComponent = false
    // Each pass reads one number and its unit letter. A T switches to time units and is consumed
    // through continue.
    while (index < length) {
        if (value[index] == 'T') {
            if (isTimeComponent || ++index == length) {
                throw IllegalArgumentException()
            }
            isTimeComponent = true
            continue
        }
        var end = index
        // The number run takes digits and any of + - . in any position, so its format is checked
        // only when it is parsed below. An empty run, as in PTH, throws.
        while (end < value.length) {
            val ch = value[end]
            if (ch !in '0'..'9' && !"+-.".contains(ch)) {
                break
            }
            end++
        }
        val component = value.substring(index, end)
        if (component.isEmpty()) {
            throw IllegalArgumentException()
        }
        val unitIndex = component.length + index
        // A number at the very end of the string, as in PT5, has no unit letter and throws.
        if (unitIndex < 0 || unitIndex >= value.length) {
            throw IllegalArgumentException("Missing unit for value $component")
        }
        val unitChar = value[unitIndex]
        index = unitIndex + 1
        val unit: DurationUnit
        // Before T only D is accepted, so P1H throws; after T only H, M and S are accepted.
        if (!isTimeComponent) {
            if (unitChar != 'D') {
                throw IllegalArgumentException("Invalid or unsupported duration ISO non-time unit: $unitChar")
            }
            unit = DurationUnit.DAYS
        } else if (unitChar == 'H') {
            unit = DurationUnit.HOURS
        } else if (unitChar == 'M') {
            unit = DurationUnit.MINUTES
        } else {
            if (unitChar != 'S') {
                throw IllegalArgumentException("Invalid duration ISO time unit: $unitChar")
            }
            unit = DurationUnit.SECONDS
        }
        // Units must strictly decrease, with DurationUnit ordered from nanoseconds up to days:
        // PT1H30M passes, while PT30M1H and PT1M1M throw.
        if (prevUnit != null && prevUnit <= unit) {
            throw IllegalArgumentException("Unexpected order of duration components")
        }
        val dotIndex = component.indexOf('.')
        // Only seconds take a fraction, split at the dot. The whole part goes through
        // durationOfUnit and the fraction, such as .5, through durationFromDouble. Each component
        // is added to result through DurationMath.plus.
        if (unit == DurationUnit.SECONDS && dotIndex > 0) {
            val whole = component.substring(0, dotIndex)
            val withWhole = U4.DurationMath.plus(result, durationOfUnit(whole.parseLongOrMax(), unit))
            val fraction = component.substring(dotIndex)
            result = U4.DurationMath.plus(withWhole, durationFromDouble(fraction.toDouble(), unit))
        } else {
            result = U4.DurationMath.plus(result, durationOfUnit(component.parseLongOrMax(), unit))
        }
        prevUnit = unit
    }
    // For -PT1.5S, 1 s plus 0.5 s gives 1,500,000,000 ns and raw value 3,000,000,000. Negation
    // then gives raw value -3,000,000,000 with the low bit still 0.
    if (isNegative) {
        // Negates the value while keeping the unit bit.
        result = (-(result shr 1) shl 1) + (result.toInt() and 1).toLong()
    }
    return result
}

/**
 * maxWidth is Int.MAX_VALUE when the text neither wraps nor ellipsizes, or when the incoming width
 * is unbounded; otherwise it is the incoming maxWidth.
 */
internal fun finalConstraints(constraints: Long, softWrap: Boolean, overflow: Int, maxIntrinsicWidth: Float): Long {
    val maxWidth =
        if (!softWrap && TextOverflow(overflow) != TextOverflow.Ellipsis || !Constraints(constraints).hasBoundedWidth) {
            Int.MAX_VALUE
        } else {
            Constraints(constraints).maxWidth
        }
    return Constraints(
        maxWidth = if (Constraints(constraints).minWidth != maxWidth) {
            com.bumptech.glide.c_2.coerceIn(ceil(maxIntrinsicWidth).roundToInt(), Constraints(constraints).minWidth, maxWidth)
        } else {
            maxWidth
        },
        maxHeight = Constraints(constraints).maxHeight
    ).value
}

internal fun clampedConstraints(width: Int, height: Int): Long {
    // Width is capped at 262142, and the height cap depends on that width: under 8191 it is
    // 262142, under 32767 it is 65534, under 65535 it is 32766, and otherwise 8190. Width 10000
    // with height 100000 gives fixed 10000 by 65534.
    val min = Math.min(width, 262142)
    return Constraints.fixed(
        min,
        if (min < 8191) Math.min(height, 262142)
        else if (min < 32767) Math.min(height, 65534)
        else if (min < 65535) Math.min(height, 32766)
        else Math.min(height, 8190)
    ).value
}

internal fun createMeasuredItem(
    measurer: LazyLayoutMeasureScope,
    index: Int,
    constraints: Long,
    provider: LazyGridItemProvider,
    offset: Long,
    axis: Orientation?,
    horizontalAlign: Alignment.Horizontal?,
    verticalAlign: Alignment.Vertical?,
    direction: LayoutDirection?,
    reverseLayout: Boolean,
    span: Int
): LazyGridMeasuredItem {
    // The key is read before measuring. The item is built from the placeables measured under the
    // given constraints, with span, offset and the layout parameters passed through unchanged.
    val key = provider.getKey(index)
    val placeables = measurer.measure(index, constraints)
    return LazyGridMeasuredItem(index, span, placeables, offset, key, axis, horizontalAlign, verticalAlign, direction, reverseLayout)
}

// Moved from D_2.kt: no caller in the build; its query types exist nowhere.
fun X5.NoteQueries.queryItems(
    related: c6.Relation,
    accType: j9.AccountKind?,
    typeOfData: c6.DataKind?,
    noteType: String,
    params: kotlin.coroutines.Continuation<Any?>,
    defaults: Int
): Any? {
    // The current time is read from Clock.System.now on each call. Bit 4 of defaults forces
    // accType to null, and bit 8 forces typeOfData to DataKind.Info.
    return query(
        kotlinx.datetime.Clock.System.now(),
        related,
        if ((defaults and 4) != 0) null else accType,
        if ((defaults and 8) != 0) c6.DataKind.Info else typeOfData,
        noteType,
        params
    )
}
