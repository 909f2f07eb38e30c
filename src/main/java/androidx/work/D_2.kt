package androidx.work

import A.EffectLambda
import A.MeasureLambda
import A.ScrollAxis
import C0.ReleaseListener
import D.RowPolicies
import D.RowScopeImpl
import F.PinnableHandle
import F.PinnedList
import K.Rounding
import N.Dividers
import N.DrawerHolder
import N.Drawers
import N.TextWidgets
import T.EmptyMarker
import T.IntState
import T.LocalKey
import T.NodeUpdater
import T.ObjectState
import T.RestartScope
import android.content.Context
import android.graphics.Paint
import android.os.Build
import android.text.Layout
import android.text.Spannable
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.LocaleSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.R1_2
import androidx.appcompat.widget.T1_2
import androidx.core.view.f0_2
import androidx.transition.N_2
import androidx.work.impl.workers.ConstraintTrackingWorker
import g5.PadMode
import `j$`.time.DateTimeException
import `j$`.time.Instant
import java.net.URI
import java.net.URLDecoder
import java.util.Collections
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import z0.LayoutFunctions

abstract class D_2 {

    open fun enqueue(request: u_2) {
        val list = Collections.singletonList(request)
        val impl = this as H2.ManagerImpl
        if (list.isEmpty()) {
            throw IllegalArgumentException("enqueue needs at least one WorkRequest.")
        }
        H2.RequestChain(impl, null, 2, list).start()
    }

    companion object {

        @JvmField
        var sharedData: q0.SharedData? = null

        @JvmField
        var reflectionAvailable: Boolean = true

        @JvmStatic
        fun tagHolder(
            view: android.view.View
        ): E1.ListenerHolder {
            var holder = view.getTag(androidx.compose.ui.R.id.pooling_container_listener_holder_tag)
                as E1.ListenerHolder?
            if (holder == null) {
                holder = E1.ListenerHolder()
                view.setTag(
                    androidx.compose.ui.R.id.pooling_container_listener_holder_tag, holder
                )
            }
            return holder
        }

        /**
         * Checks, if authentication should be handled automatically.
         *
         * @param params HTTP parameters.
         *
         * @return True if authentication should be handled automatically, false otherwise.
         *
         */
        @JvmStatic
        fun handleAuthentication(params: d9.ParamSource): Boolean {
            com.bumptech.glide.c_2.M(params, "HTTP parameters")
            return (params as d9.ParamStore).getBoolean(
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
        fun handleRedirects(params: d9.ParamSource): Boolean {
            return (params as d9.ParamStore).getBoolean(
                "http.protocol.handle-redirects", true
            )
        }

        @JvmStatic
        fun A4.ContextElement.findKey(key: A4.ContextKey): A4.ContextMap =
            if (getKey() == key) A4.EmptyContext.instance else this

        @JvmStatic
        fun g5.PaddedFields.setZero() {
            padHours(PadMode.ZERO)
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
        fun A4.ContextElement.withContext(
            context: A4.ContextMap
        ): A4.ContextMap =
            if (context !== A4.EmptyContext.instance) context.fold(this, A4.ContextCombiner.instance) as A4.ContextMap
            else this

        /**
         * Returns `this` moment shifted by [value] of [unit].
         * If the result overflows, returns [f5.Moment.upperBound] for positive
         * values and [f5.Moment.lowerBound] for the others.
         */
        @JvmStatic
        fun f5.Moment.clampInstant(
            value: Long,
            unit: f5.TimeStep
        ): f5.Moment {
            return try {
                val parts = h5.TimeMath.splitDuration(value, unit.nanoseconds)
                val seconds = parts.first
                val nanoseconds = parts.second
                val shifted: Instant = instant.plusSeconds(seconds).plusNanos(nanoseconds)
                f5.Moment(shifted)
            } catch (e: Exception) {
                when (e) {
                    is DateTimeException,
                    is ArithmeticException -> if (value > 0L) f5.Moment.upperBound else f5.Moment.lowerBound
                    else -> throw e
                }
            }
        }

        /**
         * Converts the text unit to pixels, scaling em values by [size].
         */
        @JvmStatic
        fun Long.toPixels(
            size: Float,
            density: W0.ScreenDensity
        ): Float {
            val type = W0.TextUnits.rawType(this)
            val scale: Float
            if (W0.TextUnitTypes.equal(type, 4294967296L)) {
                if (!(density.fontScale() > 1.05)) {
                    return density.toPx(this)
                }
                val sp = density.toSp(size)
                scale = W0.TextUnits.value(this) / W0.TextUnits.value(sp)
            } else {
                if (!W0.TextUnitTypes.equal(type, 8589934592L)) {
                    return Float.NaN
                }
                scale = W0.TextUnits.value(this)
            }
            return scale * size
        }

        /**
         * Applies the color [textColor] to the given [start]-[end] range of [Spannable].
         */
        @JvmStatic
        fun Spannable.addColorSpan(
            textColor: Long,
            start: Int,
            end: Int
        ) {
            if (textColor != m0.Colors.unspecified) {
                setSpan(
                    ForegroundColorSpan(m0.ColorConversions.toArgb(textColor)),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        /**
         * Applies the text unit [textSize] to the given [start]-[end] range of [Spannable].
         */
        @JvmStatic
        fun Spannable.addSizeSpan(
            textSize: Long,
            density: W0.ScreenDensity,
            start: Int,
            end: Int
        ) {
            val type = W0.TextUnits.rawType(textSize)
            if (W0.TextUnitTypes.equal(type, 4294967296L)) {
                setSpan(
                    AbsoluteSizeSpan(
                        density.toPx(textSize).roundToInt(),
                        false
                    ),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else if (W0.TextUnitTypes.equal(type, 8589934592L)) {
                setSpan(
                    RelativeSizeSpan(W0.TextUnits.value(textSize)),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        /**
         * Applies the locale [localeList] to the given [start]-[end] range of [Spannable].
         */
        @JvmStatic
        fun Spannable.addLocaleSpan(
            localeList: Q0.LocaleSet?,
            start: Int,
            end: Int
        ) {
            if (localeList != null) {
                val localeSpan: Any =
                    if (Build.VERSION.SDK_INT >= 24) {
                        S0.LocaleSpans.instance.create(localeList)
                    } else {
                        val platformLocale = (
                            if (localeList.locales.isEmpty()) Q0.LocaleDefaults.instance.current().first()
                            else localeList.first()
                            ).platformLocale as Q0.PlatformLocale
                        val locale: Locale = platformLocale.locale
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
        @JvmStatic
        fun Spannable.addSpan(
            span: Any,
            start: Int,
            end: Int
        ) {
            setSpan(
                span,
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        @JvmStatic
        fun View.setTooltip(text: CharSequence?) {
            if (Build.VERSION.SDK_INT >= 26) {
                R1_2.a(this, text)
            } else {
                val instance = T1_2.J
                if (instance != null && instance.c === this) {
                    T1_2.b(null)
                }
                if (TextUtils.isEmpty(text)) {
                    val instance2 = T1_2.K
                    if (instance2 != null && instance2.c === this) {
                        instance2.a()
                    }
                    setOnLongClickListener(null)
                    isLongClickable = false
                    setOnHoverListener(null)
                } else {
                    T1_2(this, text)
                }
            }
        }

        @JvmStatic
        fun ViewGroup.setTransitionGroup(newValue: Boolean) {
            if (Build.VERSION.SDK_INT >= 29) {
                N_2.b(this, newValue)
            } else {
                if (reflectionAvailable) {
                    try {
                        N_2.b(this, newValue)
                    } catch (e: NoSuchMethodError) {
                        reflectionAvailable = false
                    }
                }
            }
        }

        /**
         * Builds a [B5.RemoteEntry] from the response, with its path relative to [baseUrl].
         * @param isDirectory when null, it is read from the resource type property.
         */
        @JvmStatic
        fun U2.PropResponse.buildRelativePath(
            baseUrl: String,
            isDirectory: Boolean?
        ): B5.RemoteEntry {
            val ref = url.encodedPath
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
                (properties().asSequence().filter(I5.PropertyFilters.isDisplayName).firstOrNull() as W2.DisplayNameProperty?)
                    ?.value?.let {
                        URLDecoder.decode(it, "UTF-8")
                    }
                    ?: fileName(relativeUrlRaw)

            val description =
                (properties().asSequence().filter(I5.PropertyFilters.isDescription).firstOrNull() as W2.DescriptionProperty?)?.value

            val fileInfo = B5.EntryInfo(null, title, relativeUrl, description)
            val lastModifiedMillis =
                (properties().asSequence().filter(H5.PropertyFilter.isLength).firstOrNull() as W2.LengthProperty?)?.value
                    ?: 0L
            val eTag = (properties().asSequence().filter(I5.PropertyFilters.isETag).firstOrNull() as W2.ETagProperty?)
                ?: throw IllegalStateException("Couldn't find ETag")

            val modificationTime: Long? =
                f5.Moment.fromEpochMillis(eTag.value)
                    .instant.epochSecond

            val isDirectoryResolved =
                isDirectory
                    ?: run {
                        val types =
                            (properties().asSequence().filter(I5.PropertyFilters.isResourceType).firstOrNull() as W2.ResourceTypeProperty?)?.types
                                ?: throw IllegalStateException("Couldn't find resource type")
                        types.first() == W2.ResourceTypeProperty.collection
                    }

            return B5.RemoteEntry(
                fileInfo,
                lastModifiedMillis,
                modificationTime,
                isDirectoryResolved
            )
        }

        @JvmStatic
        fun durationFromDouble(value: Double, unit: U4.TimeScale): Long {
            val valueInNs = com.bumptech.glide.c_2.u(value, unit, U4.TimeScale.NANOSECONDS)
            require(!valueInNs.isNaN()) { "Duration value cannot be NaN." }

            val nanos = valueInNs.roundToLong()
            if (-4611686018426999999L <= nanos && nanos < 4611686018427000000L) {
                return durationOfNanos(nanos)
            } else {
                val millis = com.bumptech.glide.c_2.u(value, unit, U4.TimeScale.MILLISECONDS).roundToLong()
                return millisToDuration(millis)
            }
        }

        @JvmStatic
        fun durationOfInt(value: Int, unit: U4.TimeScale): Long {
            return if (unit <= U4.TimeScale.SECONDS) {
                durationOfNanos(com.bumptech.glide.c_2.v(value.toLong(), unit, U4.TimeScale.NANOSECONDS))
            } else {
                durationOfUnit(value.toLong(), unit)
            }
        }

        @JvmStatic
        fun durationOfNanos(value: Long): Long {
            return ((value shl 1) + 0L)
        }

        @JvmStatic
        fun millisToDuration(value: Long): Long {
            return if (-4611686018426L <= value && value < 4611686018427L) durationOfNanos(value * 1_000_000L) else nanosToDuration(com.bumptech.glide.c_2.s(value, -4611686018427387903L, 4611686018427387903L))
        }

        // The low bit marks a value stored in milliseconds.
        @JvmStatic
        fun nanosToDuration(nanos: Long) = ((nanos shl 1) + 1L)

        /**
         * Values outside the nanosecond range are stored as milliseconds.
         */
        @JvmStatic
        fun durationOfUnit(value: Long, unit: U4.TimeScale): Long {
            val maxNsInUnit = com.bumptech.glide.c_2.v(4611686018426999999L, U4.TimeScale.NANOSECONDS, unit)
            return if (value in -maxNsInUnit..maxNsInUnit) {
                val nanos = com.bumptech.glide.c_2.v(value, unit, U4.TimeScale.NANOSECONDS)
                durationOfNanos(nanos)
            } else {
                val millis = U4.TimeScale.MILLISECONDS.timeUnit.convert(value, unit.timeUnit)
                nanosToDuration(com.bumptech.glide.c_2.s(millis, -4611686018427387903L, 4611686018427387903L))
            }
        }

        @JvmStatic
        fun P2.WorkEntry.withoutConstraintClass(): P2.WorkEntry {
            var work = this
            val constraints = work.constraints
            val name = ConstraintTrackingWorker::class.java.name
            val workerClassName = work.workerClassName
            if (workerClassName != name && (constraints.d || constraints.e)) {
                val builder = b_2(1)
                builder.a(work.input.a)
                (builder.a as HashMap<String, Any?>).put(
                    "androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME",
                    workerClassName
                )
                val updatedData = h_2(builder.a as HashMap<String, Any?>)
                h_2.c(updatedData)
                work = P2.WorkEntry.copyWith(work, null, null, ConstraintTrackingWorker::class.java.name, updatedData, 0, 0L, 0, 1048555)
            }
            return work
        }

        /**
         * Shifts or shrinks the range [start] for the deletion of the range [other].
         */
        @JvmStatic
        fun findIntersectionWith(start: Long, other: Long): Long {
            var startRow: Int = J0.TextRanges.start(start)
            var endRow: Int = J0.TextRanges.end(start)

            if (J0.TextRanges.start(other) < J0.TextRanges.end(start) && J0.TextRanges.start(start) < J0.TextRanges.end(other)) {
                if (J0.TextRanges.contains(other, start)) {
                    // [other] contains [start] entirely.
                    startRow = J0.TextRanges.start(other)
                    endRow = startRow
                } else if (J0.TextRanges.contains(start, other)) {
                    // [start] contains [other] entirely.
                    endRow -= J0.TextRanges.length(other)
                } else {
                    val otherStart = J0.TextRanges.start(other)
                    if (startRow >= J0.TextRanges.end(other) || otherStart > startRow) {
                        endRow = J0.TextRanges.start(other)
                    } else {
                        startRow = J0.TextRanges.start(other)
                        endRow -= J0.TextRanges.length(other)
                    }
                }
            } else if (endRow > J0.TextRanges.start(other)) {
                startRow -= J0.TextRanges.length(other)
                endRow -= J0.TextRanges.length(other)
            }
            return com.bumptech.glide.c_2.g(startRow, endRow)
        }

        @JvmStatic
        fun List<*>.applySchedulers(work: P2.WorkEntry): P2.WorkEntry {
            var updated = work
            val currentApiLevel = Build.VERSION.SDK_INT
            if (currentApiLevel in 23..25) {
                updated = updated.withoutConstraintClass()
            } else if (currentApiLevel <= 22) {
                try {
                    val gcmScheduler = Class.forName("androidx.work.impl.background.gcm.GcmScheduler")
                    val containsGcm = any {
                        gcmScheduler.isAssignableFrom((it as H2.WorkScheduler).javaClass)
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

        @JvmStatic
        fun g5.PaddedFields.setUnconfined() {
            padMinutes(PadMode.ZERO)
        }

        @JvmStatic
        fun boxLayout(
            modifier: g0.UiModifier?,
            contentAlignment: g0.Align?,
            propagateMinConstraints: Boolean,
            content: K4.Lambda3,
            composer: T.UiComposer,
            changed: Int,
            defaults: Int
        ) {
            val composerImpl = composer as T.UiComposerImpl
            composerImpl.startRestartGroup(1781813501)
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
                dirty = dirty or (if (composerImpl.changedFlag(propagate)) 256 else 128)
            }
            if ((defaults and 8) != 0) {
                dirty = dirty or 0xc00
            } else if ((changed and 0x1c00) == 0) {
                dirty = dirty or (if (composerImpl.changedInstance(content)) 2048 else 1024)
            }
            if ((dirty and 0x16db) == 1170 && composerImpl.isSkipping()) {
                composerImpl.skipToGroupEnd()
            } else {
                if (modifierDefault != 0) {
                    currentModifier = g0.EmptyModifier.instance
                }
                if (alignmentDefault != 0) {
                    currentAlignment = g0.Alignments.topStart
                }
                if (propagateDefault != 0) {
                    propagate = false
                }
                val measurePolicy = D.BoxPolicies.remember(currentAlignment, propagate, composerImpl)
                composerImpl.startReplaceGroup(1021372304)
                val invalid = composerImpl.changedInstance(content) or composerImpl.changed(measurePolicy)
                var measureBlock = composerImpl.rememberedValue()
                if (invalid || measureBlock === T.ComposerDefaults.empty) {
                    measureBlock = MeasureLambda(2, measurePolicy, content)
                    composerImpl.updateRememberedValue(measureBlock)
                }
                composerImpl.endGroup(false)
                LayoutFunctions.layout(currentModifier, measureBlock as K4.Lambda2, composerImpl, dirty and 0xe, 0)
            }
            val scope: RestartScope? = composerImpl.endRestartGroup()
            if (scope != null) {
                scope.updateBlock = D.BoxRestart(currentModifier, currentAlignment, propagate, content, changed, defaults)
            }
        }

        @JvmStatic
        fun sectionItem(
            item: O6.ItemModel,
            onClick: K4.Lambda1,
            trailingContent: K4.Lambda2,
            composer: T.UiComposer,
            changed: Int
        ) {
            val composerImpl = composer as T.UiComposerImpl
            composerImpl.startRestartGroup(1339620717)
            val itemContent = item.content
            E.Cards.card(
                androidx.compose.foundation.layout.a_2.j(g0.EmptyModifier.instance, 0.0f, L7.Dimens.itemPadding, 1),
                null, null, false, null, null, null, false,
                N6.ItemBody(item.label, itemContent, onClick, trailingContent, 1),
                composerImpl, 0, 254
            )
            val scope: RestartScope? = composerImpl.endRestartGroup()
            if (scope != null) {
                scope.updateBlock = H7.RestartLambda(changed, 4, item, onClick, trailingContent)
            }
        }

        @JvmStatic
        fun pinnableItem(
            key: Any?,
            index: Int,
            pinnedList: PinnedList,
            content: K4.Lambda2,
            composer: T.UiComposer,
            changed: Int
        ) {
            val composerImpl = composer as T.UiComposerImpl
            composerImpl.startRestartGroup(-2079116560)
            composerImpl.startReplaceGroup(511388516)
            val invalid = composerImpl.changed(key) or composerImpl.changed(pinnedList)
            var remembered = composerImpl.rememberedValue()
            val empty: EmptyMarker = T.ComposerDefaults.empty
            if (invalid || remembered === empty) {
                remembered = PinnableHandle(key, pinnedList)
                composerImpl.updateRememberedValue(remembered)
            }
            composerImpl.endGroup(false)
            val handle = remembered as PinnableHandle
            val indexState: IntState = handle.index
            val pinnedHandleState: ObjectState = handle.pinnedHandle
            val parentState: ObjectState = handle.parent
            indexState.set(index)
            val local: LocalKey = z0.PinnableLocals.local
            val parent = composerImpl.consume(local) as PinnableHandle?
            val snapshot = e0.Snapshots.takeNested(e0.Snapshots.current.get() as e0.StateSnapshot?, null, false)
            try {
                val previous = snapshot.enter()
                try {
                    if (parent !== parentState.getValue() as PinnableHandle?) {
                        parentState.setValue(parent)
                        if (handle.pinCount.intValue() > 0) {
                            val value = pinnedHandleState.getValue() as PinnableHandle?
                            value?.release()
                            parent?.pin()
                            pinnedHandleState.setValue(parent)
                        }
                    }
                } finally {
                    e0.StateSnapshot.restore(previous)
                }
            } finally {
                snapshot.dispose()
            }
            composerImpl.startReplaceGroup(-913235405)
            val handleChanged = composerImpl.changed(handle)
            var effect = composerImpl.rememberedValue()
            if (handleChanged || effect === empty) {
                effect = EffectLambda(handle, 8)
                composerImpl.updateRememberedValue(effect)
            }
            composerImpl.endGroup(false)
            T.ComposeOps.disposableEffect(handle, effect as K4.Lambda1, composerImpl)
            T.ComposeOps.provideLocal(local.provides(handle), content, composerImpl, (changed shr 6) and 0x70)
            val scope: RestartScope? = composerImpl.endRestartGroup()
            if (scope != null) {
                scope.updateBlock = F.PinnableRestart(key, index, pinnedList, content, changed)
            }
        }

        @JvmStatic
        fun screenScaffold(
            state: J7.ScreenState,
            selected: Int,
            onNavigate: K4.Lambda0,
            onAction: K4.Lambda0,
            onSelect: K4.Lambda1,
            content: K4.Lambda2,
            onDismiss: K4.Lambda0,
            composer: T.UiComposer,
            changed: Int
        ) {
            val composerImpl = composer as T.UiComposerImpl
            composerImpl.startRestartGroup(476722460)
            var dirty: Int =
                if ((changed and 0xe) == 0) {
                    (if (composerImpl.changed(state)) 4 else 2) or changed
                } else {
                    changed
                }
            if ((changed and 0x70) == 0) {
                dirty = dirty or (if (composerImpl.changedInt(selected)) 32 else 16)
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
            if ((dirty and 0x2db6db) == 599186 && composerImpl.isSkipping()) {
                composerImpl.skipToGroupEnd()
            } else {
                val drawerState: DrawerHolder = Drawers.rememberDrawer(null, composerImpl, 3)
                Drawers.scaffold(
                    null, drawerState,
                    b0.ComposableLambdas.create(composerImpl, 446165281, C6.SlotLambda(6, onNavigate)),
                    null, null,
                    b0.ComposableLambdas.create(composerImpl, 475476964, C6.SlotLambda(7, onAction)),
                    0, false, null, false, null, 0.0f, 0L, 0L, 0L, 0L, 0L,
                    b0.ComposableLambdas.create(
                        composerImpl, 167995738,
                        N6.ScaffoldBody(state, selected, drawerState, onDismiss, onSelect, content)
                    ),
                    composerImpl, 196992, 12582912, 131033
                )
            }
            val scope: RestartScope? = composerImpl.endRestartGroup()
            if (scope != null) {
                scope.updateBlock = Y6.ScreenRestart(state, selected, onNavigate, onAction, onSelect, content, onDismiss, changed)
            }
        }

        @JvmStatic
        fun createParagraph(
            text: String,
            style: J0.TextStyleSpec,
            constraints: Long,
            density: W0.ScreenDensity,
            fontResolver: O0.FontResolver,
            spans: app.indexed.EmptyItems,
            maxLines: Int,
            defaults: Int
        ): J0.TextParagraph {
            val empty = app.indexed.EmptyItems.instance
            val spanList = if ((defaults and 0x20) != 0) empty else spans
            return J0.TextParagraph(R0.TextIntrinsics(text, style, spanList, empty, fontResolver, density), maxLines, false, constraints)
        }

        @JvmStatic
        fun spacedLayout(
            modifier: g0.UiModifier?,
            spacing: Float,
            content: K4.Lambda2,
            composer: T.UiComposer,
            changed: Int,
            defaults: Int
        ) {
            val composerImpl = composer as T.UiComposerImpl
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
                dirty = dirty or (if (composerImpl.changedFloat(spacing)) 32 else 16)
            }
            if ((defaults and 4) != 0) {
                dirty = dirty or 0x180
            } else if ((changed and 0x380) == 0) {
                dirty = dirty or (if (composerImpl.changedInstance(content)) 256 else 128)
            }
            if ((dirty and 0x2db) == 146 && composerImpl.isSkipping()) {
                composerImpl.skipToGroupEnd()
            } else {
                if (modifierDefault != 0) {
                    currentModifier = g0.EmptyModifier.instance
                }
                composerImpl.startReplaceGroup(924880622)
                val spacingChanged = (dirty and 0x70) == 32
                var policy = composerImpl.rememberedValue()
                if (spacingChanged || policy === T.ComposerDefaults.empty) {
                    policy = Y6.SpacedPolicy(spacing)
                    composerImpl.updateRememberedValue(policy)
                }
                val measurePolicy = policy as z0.MeasureRules
                composerImpl.endGroup(false)
                composerImpl.startReplaceGroup(-1323940314)
                val keyHash = composerImpl.compoundKeyHash
                val localMap = composerImpl.currentLocalMap()
                val factory = B0.NodeOps.constructor
                val skippableContent = LayoutFunctions.modifierContent(currentModifier)
                val contentChanged = (((((dirty shr 6) and 0xe) or ((dirty shl 3) and 0x70)) shl 9) and 0x1c00) or 6
                if (composerImpl.applier !is T.NodeApplier) {
                    T.ComposeOps.invalidApplier()
                }
                composerImpl.startNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(factory)
                } else {
                    composerImpl.useNode()
                }
                T.ComposeOps.updateNode(B0.NodeOps.setMeasurePolicy, composerImpl, measurePolicy)
                T.ComposeOps.updateNode(B0.NodeOps.setLocalMap, composerImpl, localMap)
                val setKey = B0.NodeOps.setCompositeKey
                if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                    q4.Outlined.updateCompositeKey(keyHash, composerImpl, keyHash, setKey)
                }
                q4.Outlined.startSkippableContent(0, skippableContent, NodeUpdater(composerImpl), composerImpl, 2058660585)
                b2.ContentOps.endContent((contentChanged shr 9) and 0xe, content, composerImpl, false, true)
                composerImpl.endGroup(false)
            }
            val scope: RestartScope? = composerImpl.endRestartGroup()
            if (scope != null) {
                scope.updateBlock = Y6.SpacedRestart(currentModifier, spacing, content, changed, defaults)
            }
        }

        @JvmStatic
        fun titleSection(
            modifier: g0.UiModifier,
            title: String,
            color: app.notes2.NoteColor,
            date: f5.Moment,
            menuOptions: L7.MenuOptions,
            scale: Float,
            composer: T.UiComposer,
            changed: Int
        ) {
            val composerImpl = composer as T.UiComposerImpl
            composerImpl.startRestartGroup(-212678619)
            val paddedModifier = androidx.compose.foundation.layout.a_2.j(
                androidx.compose.foundation.layout.d_2.c(modifier, 1.0f), 20f, 0.0f, 2
            )

            // Outer column
            composerImpl.startReplaceGroup(-483455358)
            val verticalSpacing = D.Spacings.top
            val startAlign = g0.Alignments.start
            val columnPolicy = D.ColumnPolicies.measure(verticalSpacing, startAlign, composerImpl)
            composerImpl.startReplaceGroup(-1323940314)
            val keyHash = composerImpl.compoundKeyHash
            val localMap = composerImpl.currentLocalMap()
            val factory = B0.NodeOps.constructor
            val columnContent = LayoutFunctions.modifierContent(paddedModifier)
            val validApplier = composerImpl.applier is T.NodeApplier
            if (!validApplier) {
                T.ComposeOps.invalidApplier()
            }
            composerImpl.startNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(factory)
            } else {
                composerImpl.useNode()
            }
            val setPolicy = B0.NodeOps.setMeasurePolicy
            T.ComposeOps.updateNode(setPolicy, composerImpl, columnPolicy)
            val setLocals = B0.NodeOps.setLocalMap
            T.ComposeOps.updateNode(setLocals, composerImpl, localMap)
            val setKey = B0.NodeOps.setCompositeKey
            if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                q4.Outlined.updateCompositeKey(keyHash, composerImpl, keyHash, setKey)
            }
            q4.Outlined.startSkippableContent(0, columnContent, NodeUpdater(composerImpl), composerImpl, 2058660585)

            // Header row
            composerImpl.startReplaceGroup(693286680)
            val base = g0.EmptyModifier.instance
            val horizontalSpacing = D.Spacings.start
            val topAlign = g0.Alignments.top
            val rowPolicy = RowPolicies.measure(horizontalSpacing, topAlign, composerImpl)
            composerImpl.startReplaceGroup(-1323940314)
            val rowKeyHash = composerImpl.compoundKeyHash
            val rowLocalMap = composerImpl.currentLocalMap()
            val rowContent = LayoutFunctions.modifierContent(base)
            if (!validApplier) {
                T.ComposeOps.invalidApplier()
            }
            composerImpl.startNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(factory)
            } else {
                composerImpl.useNode()
            }
            T.ComposeOps.updateNode(setPolicy, composerImpl, rowPolicy)
            T.ComposeOps.updateNode(setLocals, composerImpl, rowLocalMap)
            if (composerImpl.inserting || composerImpl.rememberedValue() != rowKeyHash) {
                q4.Outlined.updateCompositeKey(rowKeyHash, composerImpl, rowKeyHash, setKey)
            }
            q4.Outlined.startSkippableContent(0, rowContent, NodeUpdater(composerImpl), composerImpl, 2058660585)

            // Title and date column
            val weighted = b2.ContentOps.weighted(RowScopeImpl.instance, base, 1.0f)
            composerImpl.startReplaceGroup(-483455358)
            val innerPolicy = D.ColumnPolicies.measure(verticalSpacing, startAlign, composerImpl)
            composerImpl.startReplaceGroup(-1323940314)
            val innerKeyHash = composerImpl.compoundKeyHash
            val innerLocalMap = composerImpl.currentLocalMap()
            val innerContent = LayoutFunctions.modifierContent(weighted)
            if (!validApplier) {
                T.ComposeOps.invalidApplier()
            }
            composerImpl.startNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(factory)
            } else {
                composerImpl.useNode()
            }
            T.ComposeOps.updateNode(setPolicy, composerImpl, innerPolicy)
            T.ComposeOps.updateNode(setLocals, composerImpl, innerLocalMap)
            if (composerImpl.inserting || composerImpl.rememberedValue() != innerKeyHash) {
                q4.Outlined.updateCompositeKey(innerKeyHash, composerImpl, innerKeyHash, setKey)
            }
            q4.Outlined.startSkippableContent(0, innerContent, NodeUpdater(composerImpl), composerImpl, 2058660585)
            val titleModifier = C0.TestTags.tag(androidx.compose.foundation.layout.d_2.c(base, 1.0f), "viewNoteTitle")
            val titleSize = util.TextUnitMath.sp(20)
            util.TextUnitMath.checkArithmetic(titleSize)
            val scaledTitleSize = util.TextUnitMath.pack(titleSize and 0xff00000000L, W0.TextUnits.value(titleSize) * scale)
            TextWidgets.text(
                title, titleModifier, com.bumptech.glide.d_2.g(P2.NoteColors.colorRes(color), composerImpl), scaledTitleSize,
                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                J0.TextStyleSpec(0L, 0L, 3, 0L, 16711679),
                composerImpl, ((changed shr 3) and 0xe) or 0x30, 0, 65520
            )
            val dateText = com.bumptech.glide.d_2.p(
                composerImpl.consume(C0.LocalContexts.context) as Context,
                date.instant.epochSecond
            )
            val dateSize = util.TextUnitMath.sp(15)
            util.TextUnitMath.checkArithmetic(dateSize)
            val scaledDateSize = util.TextUnitMath.pack(dateSize and 0xff00000000L, W0.TextUnits.value(dateSize) * scale)
            TextWidgets.text(
                dateText, null, com.bumptech.glide.d_2.g(2131100568, composerImpl), scaledDateSize,
                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composerImpl, 0, 0, 131058
            )
            q4.Outlined.endNodes(composerImpl, false, true, false, false)

            // Menu row
            composerImpl.startReplaceGroup(693286680)
            val menuRowPolicy = RowPolicies.measure(horizontalSpacing, topAlign, composerImpl)
            composerImpl.startReplaceGroup(-1323940314)
            val menuKeyHash = composerImpl.compoundKeyHash
            val menuLocalMap = composerImpl.currentLocalMap()
            val menuContent = LayoutFunctions.modifierContent(base)
            if (!validApplier) {
                T.ComposeOps.invalidApplier()
            }
            composerImpl.startNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(factory)
            } else {
                composerImpl.useNode()
            }
            T.ComposeOps.updateNode(setPolicy, composerImpl, menuRowPolicy)
            T.ComposeOps.updateNode(setLocals, composerImpl, menuLocalMap)
            if (composerImpl.inserting || composerImpl.rememberedValue() != menuKeyHash) {
                q4.Outlined.updateCompositeKey(menuKeyHash, composerImpl, menuKeyHash, setKey)
            }
            menuContent.invoke(NodeUpdater(composerImpl), composerImpl, 0)
            composerImpl.startReplaceGroup(2058660585)
            val menuColors = ui.menu.MenuColors(
                com.bumptech.glide.d_2.g(2131099683, composerImpl),
                com.bumptech.glide.d_2.g(2131099689, composerImpl),
                com.bumptech.glide.d_2.g(2131099683, composerImpl)
            )
            app.numbering.Menus.menu(menuOptions.items, 0, menuColors, composerImpl, 8, 2)
            q4.Outlined.endNodes(composerImpl, false, true, false, false)
            q4.Outlined.endNodes(composerImpl, false, true, false, false)
            Dividers.divider(
                androidx.compose.foundation.layout.a_2.l(base, 0.0f, 18f, 0.0f, 4f, 5),
                0L, 0.0f, 0.0f, composerImpl, 6, 14
            )
            composerImpl.endGroup(false)
            composerImpl.endGroup(true)
            composerImpl.endGroup(false)
            composerImpl.endGroup(false)
            val scope: RestartScope? = composerImpl.endRestartGroup()
            if (scope != null) {
                scope.updateBlock = h8.TitleRestart(modifier, title, color, date, menuOptions, scale, changed)
            }
        }

        // Packs the raw bits of both floats into one long, [first] in the high half.
        @JvmStatic
        fun packFloats(first: Float, second: Float): Long {
            val high = first.toRawBits().toLong()
            return (second.toRawBits().toLong() and 0xffffffffL) or (high shl 32)
        }

        @JvmStatic
        fun parseIsoDuration(value: String): Long {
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
            var prevUnit: U4.TimeScale? = null
            var result = 0L
            var isTimeComponent = false
            while (index < length) {
                if (value[index] == 'T') {
                    if (isTimeComponent || ++index == length) {
                        throw IllegalArgumentException()
                    }
                    isTimeComponent = true
                    continue
                }
                var end = index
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
                if (unitIndex < 0 || unitIndex >= value.length) {
                    throw IllegalArgumentException("Missing unit for value $component")
                }
                val unitChar = value[unitIndex]
                index = unitIndex + 1
                val unit: U4.TimeScale
                if (!isTimeComponent) {
                    if (unitChar != 'D') {
                        throw IllegalArgumentException("Invalid or unsupported duration ISO non-time unit: $unitChar")
                    }
                    unit = U4.TimeScale.DAYS
                } else if (unitChar == 'H') {
                    unit = U4.TimeScale.HOURS
                } else if (unitChar == 'M') {
                    unit = U4.TimeScale.MINUTES
                } else {
                    if (unitChar != 'S') {
                        throw IllegalArgumentException("Invalid duration ISO time unit: $unitChar")
                    }
                    unit = U4.TimeScale.SECONDS
                }
                if (prevUnit != null && prevUnit <= unit) {
                    throw IllegalArgumentException("Unexpected order of duration components")
                }
                val dotIndex = component.indexOf('.')
                if (unit == U4.TimeScale.SECONDS && dotIndex > 0) {
                    val whole = component.substring(0, dotIndex)
                    val withWhole = U4.DurationMath.plus(result, durationOfUnit(whole.parseLongOrMax(), unit))
                    val fraction = component.substring(dotIndex)
                    result = U4.DurationMath.plus(withWhole, durationFromDouble(fraction.toDouble(), unit))
                } else {
                    result = U4.DurationMath.plus(result, durationOfUnit(component.parseLongOrMax(), unit))
                }
                prevUnit = unit
            }
            if (isNegative) {
                // Negates the value while keeping the unit bit.
                result = (-(result shr 1) shl 1) + (result.toInt() and 1).toLong()
            }
            return result
        }

        @JvmStatic
        fun X5.NoteQueries.queryItems(
            related: c6.Relation,
            accType: j9.AccountKind?,
            typeOfData: c6.DataKind?,
            noteType: String,
            params: C4.ResumeHandle,
            defaults: Int
        ): Any? {
            return query(
                f5.Moment(q4.Outlined.currentInstant("instant(...)")),
                related,
                if ((defaults and 4) != 0) null else accType,
                if ((defaults and 8) != 0) c6.DataKind.Info else typeOfData,
                noteType,
                params
            )
        }

        @JvmStatic
        fun View.releasePoolingContainer() {
            val producer = f0_2(this, null)
            val iterator = S4.SequenceIterator()
            iterator.nextStep = com.bumptech.glide.d_2.i(iterator, producer, iterator)
            while (iterator.hasNext()) {
                val listeners = tagHolder(iterator.next() as View).listeners
                for (i in listeners.lastIndex downTo 0) {
                    (listeners[i] as ReleaseListener).owner.dispose()
                }
            }
        }

        @JvmStatic
        fun X4.ReceiveSide.closeChannel(cause: Throwable?) {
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
        fun g5.PaddedFields.padSecondsWithZero() {
            padSeconds(PadMode.ZERO)
        }

        @JvmStatic
        fun sameValue(first: Int, second: Int): Boolean {
            return first == second
        }

        @JvmStatic
        fun finalConstraints(constraints: Long, softWrap: Boolean, overflow: Int, maxIntrinsicWidth: Float): Long {
            val maxWidth =
                if (!softWrap && !app.notes.util.LayoutMath.overflowIs(overflow, 2) || !W0.Bounds.hasBoundedWidth(constraints)) {
                    Int.MAX_VALUE
                } else {
                    W0.Bounds.maxWidth(constraints)
                }
            return app.notes.util.LayoutMath.constraintsOf(
                if (W0.Bounds.minWidth(constraints) != maxWidth) {
                    com.bumptech.glide.c_2.r(Rounding.ceil(maxIntrinsicWidth), W0.Bounds.minWidth(constraints), maxWidth)
                } else {
                    maxWidth
                },
                W0.Bounds.maxHeight(constraints),
                5
            )
        }

        @JvmStatic
        fun clampedConstraints(width: Int, height: Int): Long {
            val min = Math.min(width, 262142)
            return O7.Packing.pack(
                min,
                if (min < 8191) Math.min(height, 262142)
                else if (min < 32767) Math.min(height, 65534)
                else if (min < 65535) Math.min(height, 32766)
                else Math.min(height, 8190)
            )
        }

        @JvmStatic
        fun A4.ContextElement.getIfKey(key: A4.ContextKey): A4.ContextElement? =
            if (getKey() != key) null else this

        @JvmStatic
        fun createMeasuredItem(
            measurer: F.ItemMeasurer,
            index: Int,
            constraints: Long,
            provider: G.ItemProvider,
            offset: Long,
            axis: ScrollAxis?,
            horizontalAlign: g0.HorizontalAlign?,
            verticalAlign: g0.VerticalAlign?,
            direction: W0.Direction?,
            reverseLayout: Boolean,
            span: Int
        ): G.MeasuredItem {
            val key = provider.keyOf(index)
            val placeables = measurer.measure(index, constraints)
            return G.MeasuredItem(index, span, placeables, offset, key, axis, horizontalAlign, verticalAlign, direction, reverseLayout)
        }

        @JvmStatic
        fun connectionTimeout(params: d9.ParamSource): Long {
            com.bumptech.glide.c_2.M(params, "HTTP parameters")
            val timeout = params.getValue("http.conn-manager.timeout") as Long?
            if (timeout != null) {
                return timeout
            }
            return (params as d9.ParamStore).getInt(0, "http.connection.timeout").toLong()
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
