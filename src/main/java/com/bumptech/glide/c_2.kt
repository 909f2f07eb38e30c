package com.bumptech.glide

import A.I0_2
import A.r_2

import B0.G_2

import C0.A0_2
import C0.z0_2

import D.X_2
import D.Y_2
import D.o_2
import D.u_2

import D6.m_2

import F.C_2

import J0.z_2

import K.b0_2
import K.e0_2

import N.a0_2
import N.c0_2
import N.d1_2
import N.f3_2
import N.n2_2
import N.o2_2
import N.p0_2

import P0.v_2

import T.D0
import T.Q_2
import T.R0_2
import T.V_2
import T.p_2
import T.q_2
import T.y0_2

import V4.B_2

import android.app.ActionBar
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.pm.Signature
import android.os.Build
import android.util.Log
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.inputmethod.ExtractedText

import androidx.compose.foundation.layout.VerticalAlignElement
import androidx.core.view.Z_2
import androidx.lifecycle.D_2
import androidx.lifecycle.L_2
import androidx.lifecycle.w_2
import androidx.lifecycle.y_2

import at.bitfire.dav4jvm.exception.HttpException

import g5.g0_2
import g5.x_2

import app.richcontent.A_2

import `j$`.time.LocalDate

import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.Collections
import java.util.regex.Matcher

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.suspendCancellableCoroutine

import m0.E_2
import m0.K_2

import nl.prinelia.notes.util.io.ConnectionException
import nl.prinelia.notes.util.io.RequestException

import app.animation.k0_2

import z0.T_2
import z0.W_2

abstract class c_2 {

    abstract fun i(value: Int, direction: W0.l_2): Int

    companion object {
        @JvmField
        var a_3: q0.e_2? = null

        @JvmField
        var b: Boolean = false

        @JvmField
        var c: Method? = null

        @JvmField
        var d: Boolean = false

        @JvmField
        var e: Field? = null

        @JvmStatic
        fun A(source: c8.b_2, m: m_2): String? {
            val element = (source.a as Iterable<*>).firstOrNull { (it as w4.g_2).c == m.c } as w4.g_2?
            val value = element?.d as c8.c_2?
            return value?.a
        }

        /**
         * Returns [cached] or the most recently created instance when it was made for the same
         * inputs; otherwise creates a new instance and remembers it.
         */
        @JvmStatic
        fun B(
            cached: L.b_2?,
            fontFamily: W0.l_2,
            textStyle: z_2,
            fontResourceLoader: W0.b_2,
            density: O0.d_2,
        ): L.b_2 {
            val cacheInitialized = cached != null && fontFamily === cached.a &&
                textStyle == cached.b && fontResourceLoader.b() == cached.c.b() &&
                density === cached.d

            if (cacheInitialized) return cached!!
            val last = L.b_2.h
            if (last != null && fontFamily === last.a && textStyle == last.b &&
                fontResourceLoader.b() == last.c.b() && density === last.d
            ) {
                return last
            }

            return L.b_2(
                fontFamily,
                d_2.D(textStyle, fontFamily),
                fontResourceLoader,
                density
            ).also {
                L.b_2.h = it
            }
        }

        /**
         * Returns the last element of the progression that goes from [start] towards [end]
         * with the given [step]. A [step] of zero throws [IllegalArgumentException].
         */
        @JvmStatic
        fun C(start: Int, end: Int, step: Int): Int {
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
        fun D(p: d9.c_2?): Int {
            M(p, "HTTP parameters")
            return (p as d9.a_2).e(0, "http.socket.timeout")
        }

        @JvmStatic
        fun E(target: x_2) {
            target.n(g0_2.ZERO)
        }

        @JvmStatic
        fun F(p: d9.c_2?): Boolean {
            M(p, "HTTP parameters")
            return (p as d9.a_2).d("http.connection.stalecheck", true)
        }

        @JvmStatic
        fun G(target: x_2) {
            target.k(g0_2.ZERO)
        }

        @JvmStatic
        fun H(s: CharSequence?, parameterName: String) {
            if (s == null) {
                throw IllegalArgumentException("$parameterName may not be null")
            }
            if (h9.c_2.w(s)) {
                throw IllegalArgumentException("$parameterName may not be blank")
            }
        }

        @JvmStatic
        fun I(s: CharSequence?, parameterName: String) {
            if (s == null) {
                throw IllegalArgumentException("$parameterName may not be null")
            }
            if (h9.c_2.y(s)) {
                throw IllegalArgumentException("$parameterName may not be empty")
            }
        }

        @JvmStatic
        fun J(c: Collection<*>?, parameterName: String) {
            if (c == null) {
                throw IllegalArgumentException("$parameterName may not be null")
            }
            if (c.isEmpty()) {
                throw IllegalArgumentException("$parameterName may not be empty")
            }
        }

        @JvmStatic
        fun K(value: Int, parameterName: String) {
            if (value < 0) {
                throw IllegalArgumentException("$parameterName may not be negative")
            }
        }

        @JvmStatic
        fun L(contentLength: Long) {
            if (contentLength < 0L) {
                throw IllegalArgumentException("Content length may not be negative")
            }
        }

        @JvmStatic
        fun M(value: Any?, parameterName: String) {
            if (value == null) {
                throw IllegalArgumentException("$parameterName may not be null")
            }
        }

        @JvmStatic
        fun N(state: L_2, composer: T.l_2): V_2 {
            val composerImpl = composer as p_2
            composerImpl.V(-2027206144)
            val persistedValue = state.d()
            composerImpl.V(411178300)
            val owner = composerImpl.m(C0.g0_2.d) as D_2
            composerImpl.V(-492369756)
            var remembered = composerImpl.K()
            if (remembered === T.k.a) {
                remembered = q_2.M(
                    if (state.e !== L_2.k) state.d() else persistedValue,
                    Q_2.i
                )
                composerImpl.g0(remembered)
            }
            composerImpl.t(false)
            val sharedState = remembered as V_2

            q_2.d(
                state,
                owner,
                r_2(state, 16, owner, sharedState),
                composerImpl
            )
            composerImpl.t(false)
            composerImpl.t(false)

            return sharedState
        }

        @JvmStatic
        fun O(value: String): Int {
            val matcher: Matcher = W2.g_2.c.matcher(value)
            require(matcher.find()) { "Couldn't parse color value: $value" }

            val color = Integer.parseInt(matcher.group(1), 16)
            val alphaGroup: String? = matcher.group(2)
            val alpha = if (alphaGroup != null) 0xFF and Integer.parseInt(alphaGroup, 16) else 255

            return color or alpha.shl(24)
        }

        @JvmStatic
        fun P(writer: D0, applier: T.d_2, targetPosition: Int) {
            while (true) {
                val parent = writer.t
                if (targetPosition > parent && targetPosition < writer.s || parent == 0 && targetPosition == 0) {
                    return
                }
                writer.F()
                val current = writer.t
                if (q_2.m(writer.b, writer.o(current))) applier.f()
                writer.i()
            }
        }

        @JvmStatic
        fun Q(value: Int, parameterName: String) {
            if (value <= 0) {
                throw IllegalArgumentException("$parameterName may not be negative or zero")
            }
        }

        /**
         * Launches [block] in the lifecycle's coroutine scope, creating and registering that
         * scope on first use.
         */
        @JvmStatic
        fun R(lifecycle: w_2, block: K4.c_2) {
            var scope: y_2
            outer@ while (true) {
                val ref = lifecycle.a
                val existing = ref.get() as y_2?
                if (existing != null) {
                    scope = existing
                    break
                }
                val context = androidx.work.D_2.G(B_2.c(), (a5.m_2.a as W4.c_2).j)
                scope = y_2(lifecycle, context)
                do {
                    if (ref.compareAndSet(null, scope)) {
                        B_2.x(scope, (a5.m_2.a as W4.c_2).j, null, androidx.lifecycle.x_2(scope, null), 2)
                        break@outer
                    }
                } while (ref.get() == null)
            }
            B_2.x(scope, null, null, J7.l_2(lifecycle, block, null), 3)
        }

        @JvmStatic
        fun S(progression: Q4.d_2): Q4.b_2 {
            return Q4.b_2(progression.d, progression.c, -progression.f)
        }

        @JvmStatic
        fun T(target: x_2) {
            target.m(g0_2.ZERO)
        }

        @JvmStatic
        fun U(progression: Q4.d_2, step: Int): Q4.b_2 {
            require(step > 0) { "Step must be positive, was: $step." }
            val count: Int = progression.f
            val s = if (count > 0) step else -step
            return Q4.b_2(progression.c, progression.d, s)
        }

        @JvmStatic
        fun V(value: v_2): ExtractedText {
            val et = ExtractedText()
            val text = value.a.c
            et.text = text
            et.startOffset = 0
            et.partialEndOffset = text.length
            et.partialStartOffset = -1 // -1 means no partial offset.
            val selection = value.b
            et.selectionStart = J0.y_2.f(selection)
            et.selectionEnd = J0.y_2.e(selection)
            et.flags = if (!T4.l_2.B0(value.a.c, '\n')) {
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
        fun W(exception: Exception): RequestException =
            when {
                exception is RequestException -> exception
                exception is HttpException && exception.code == 404 -> {
                    RequestException(code = 404).also {
                        val log = H9.b_2.a
                        log.q("WebDAV")
                        log.u("Not found: $exception")
                    }
                }

                exception is HttpException -> {
                    RequestException(
                        message = "Unknown WebDAV exception: ${exception.message}",
                        code = exception.code
                    ).also { requestException ->
                        val log = H9.b_2.a
                        log.q("WebDAV")
                        log.e(exception, "An unknown error occurred with WebDAV")
                        log.q("WebDAV")
                        log.d(requestException)
                    }
                }

                exception is ConnectException || exception is SocketTimeoutException -> ConnectionException()
                else -> RequestException(message = "Unknown exception: $exception").also { requestException ->
                    val log = H9.b_2.a
                    log.q("WebDAV")
                    log.d(requestException)
                }
            }

        @JvmStatic
        fun X(start: Int, endExclusive: Int): Q4.d_2 {
            return if (endExclusive <= Int.MIN_VALUE) Q4.d_2.g
            else Q4.d_2(start, endExclusive - 1, 1)
        }

        @JvmStatic
        fun a(changed: Int, composer: T.l_2) {
            val composerImpl = composer as p_2
            composerImpl.W(674156733)
            if (changed == 0 && composerImpl.B()) {
                composerImpl.P()
            } else {
                val modifier = androidx.compose.foundation.layout.a_2.j(
                    androidx.compose.foundation.a_2.a(
                        androidx.compose.foundation.layout.d_2.d(
                            androidx.compose.foundation.layout.d_2.c(g0.i_2.b, 1.0f),
                            56f
                        ),
                        d_2.g(2131099677, composerImpl),
                        E_2.a
                    ),
                    L7.p_2.g,
                    0.0f,
                    2
                )
                composerImpl.V(693286680)
                val measurePolicy = X_2.a(D.i_2.a, g0.a_2.j, composerImpl)
                composerImpl.V(-1323940314)
                val compositeKeyHash = composerImpl.P
                val localMap = composerImpl.p()
                val constructor = B0.i_2.b
                val materialized = T_2.i(modifier)
                if (composerImpl.a !is T.d_2) {
                    q_2.H()
                }
                composerImpl.Y()
                if (app.sync.O) {
                    composerImpl.o(constructor)
                } else {
                    composerImpl.j0()
                }
                q_2.T(B0.i_2.e, composerImpl, measurePolicy)
                q_2.T(B0.i_2.d, composerImpl, localMap)
                val setCompositeKeyHash = B0.i_2.f
                if (app.sync.O || composerImpl.K() != compositeKeyHash) {
                    q4.a_2.v(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
                }
                materialized.invoke(y0_2(composerImpl), composerImpl, 0)
                composerImpl.V(2058660585)
                val element = VerticalAlignElement()
                val title = u0.c_2.W(2131886124, composerImpl)
                val fontSize = a.a_2.F(18)
                f3_2.b(
                    title, element, d_2.g(2131100579, composerImpl), fontSize, null, null, null, 0L, null, null,
                    0L, 0, false, 0, 0, null, null, composerImpl, 3072, 0, 131056
                )
                q4.a_2.y(composerImpl, false, true, false, false)
            }
            val scope = composerImpl.v()
            if (scope != null) {
                scope.d = U6.y_2(changed, 1)
            }
        }

        @JvmStatic
        fun b(
            modifier: g0.l_2,
            icon: q0.e_2?,
            contentDescription: String,
            items: List<*>?,
            showLabels: Boolean,
            onMainFabClick: K4.a_2,
            onMiniFabClick: K4.c_2,
            composer: T.l_2,
            changed: Int,
            defaults: Int,
        ) {
            val composerImpl = composer as p_2
            composerImpl.W(1632269207)
            var labelsVisible = showLabels
            if ((defaults and 0x10) != 0) {
                labelsVisible = true
            }
            composerImpl.V(-1442014761)
            var remembered = composerImpl.K()
            val empty = T.k.a
            if (remembered === empty) {
                remembered = q_2.M(N7.e_2.COLLAPSED, Q_2.i)
                composerImpl.g0(remembered)
            }
            val fabState: R0_2 = remembered as V_2
            composerImpl.t(false)
            val transition = y.e_2.u(fabState.value as N7.e_2, "transition", composerImpl, 48, 0)

            composerImpl.V(-1338768149)
            val floatConverter = k0_2.a
            composerImpl.V(-142660079)
            val currentForAlpha = transition.b() as N7.e_2
            composerImpl.V(-1716045223)
            val expanded = N7.e_2.EXPANDED
            val initialAlpha = if (currentForAlpha == expanded) 1.0f else 0.0f
            composerImpl.t(false)
            val targetStateHolder = transition.c
            val targetForAlpha = targetStateHolder.value as N7.e_2
            composerImpl.V(-1716045223)
            val targetAlpha = if (targetForAlpha != expanded) 0.0f else 1.0f
            composerImpl.t(false)
            transition.c()
            composerImpl.V(1172113772)
            val alphaSpec = y.e_2.s(50, 0, null, 6)
            composerImpl.t(false)
            val alpha = y.e_2.n(transition, initialAlpha, targetAlpha, alphaSpec, floatConverter, composerImpl)
            composerImpl.t(false)
            composerImpl.t(false)

            composerImpl.V(184732935)
            val dpConverter = k0_2.c
            composerImpl.V(-142660079)
            val currentForElevation = transition.b() as N7.e_2
            composerImpl.V(1085509917)
            val initialElevation = if (currentForElevation == expanded) 2f else 0f
            composerImpl.t(false)
            val initialElevationDp = W0.e_2(initialElevation)
            val targetForElevation = targetStateHolder.value as N7.e_2
            composerImpl.V(1085509917)
            val targetElevation = if (targetForElevation == expanded) 2f else 0f
            composerImpl.t(false)
            val targetElevationDp = W0.e_2(targetElevation)
            transition.c()
            composerImpl.V(2007985916)
            val elevationSpec = y.e_2.s(50, 0, null, 6)
            composerImpl.t(false)
            val elevation = y.e_2.n(
                transition, initialElevationDp, targetElevationDp, elevationSpec, dpConverter, composerImpl
            )
            composerImpl.t(false)
            composerImpl.t(false)

            composerImpl.V(-1338768149)
            composerImpl.V(-142660079)
            val currentForRotation = transition.b() as N7.e_2
            composerImpl.V(-1412172563)
            val initialRotation = if (currentForRotation == expanded) 45.0f else 0.0f
            composerImpl.t(false)
            val targetForRotation = targetStateHolder.value as N7.e_2
            composerImpl.V(-1412172563)
            val targetRotation = if (targetForRotation != expanded) 0.0f else 45.0f
            composerImpl.t(false)
            transition.c()
            composerImpl.V(-522164544)
            val rotationSpec = y.e_2.r(0.0f, null, 7)
            composerImpl.t(false)
            val rotation = y.e_2.n(transition, initialRotation, targetRotation, rotationSpec, floatConverter, composerImpl)
            composerImpl.t(false)
            composerImpl.t(false)

            val alignment = g0.a_2.J
            composerImpl.V(-483455358)
            val measurePolicy = u_2.a(D.i_2.c, alignment, composerImpl)
            composerImpl.V(-1323940314)
            val compositeKeyHash = composerImpl.P
            val localMap = composerImpl.p()
            val constructor = B0.i_2.b
            val materialized = T_2.i(modifier)
            if (composerImpl.a !is T.d_2) {
                q_2.H()
            }
            composerImpl.Y()
            if (app.sync.O) {
                composerImpl.o(constructor)
            } else {
                composerImpl.j0()
            }
            q_2.T(B0.i_2.e, composerImpl, measurePolicy)
            q_2.T(B0.i_2.d, composerImpl, localMap)
            val setCompositeKeyHash = B0.i_2.f
            if (app.sync.O || composerImpl.K() != compositeKeyHash) {
                q4.a_2.v(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
            }
            q4.a_2.w(0, materialized, y0_2(composerImpl), composerImpl, 2058660585)
            composerImpl.V(-1052000361)
            if (transition.b() == expanded || fabState.value as N7.e_2 == expanded) {
                for (item in items!!) {
                    val miniFab = item as N7.a_2
                    val itemAlpha = (alpha.p.value as Number).toFloat()
                    val itemElevation = (elevation.p.value as W0.e_2).c
                    composerImpl.V(1595721425)
                    val clickChanged =
                        ((changed and 0x380000) xor 0x180000) > 1048576 && composerImpl.g(onMiniFabClick) ||
                            (changed and 0x180000) == 1048576
                    var clickHandler = composerImpl.K()
                    if (clickChanged || clickHandler === empty) {
                        clickHandler = E7.g_2(1, onMiniFabClick, fabState)
                        composerImpl.g0(clickHandler)
                    }
                    val onItemClick = clickHandler as K4.c_2
                    composerImpl.t(false)
                    e(miniFab, itemAlpha, itemElevation, labelsVisible, onItemClick, composerImpl, ((changed shr 3) and 0x1c00) or 8)
                    q8.e_2.k(composerImpl, androidx.compose.foundation.layout.d_2.d(g0.i_2.b, 20f))
                }
            }
            composerImpl.t(false)
            composerImpl.V(-1051985238)
            val mainChanged = composerImpl.g(transition) or
                (((changed and 0x70000) xor 0x30000) > 131072 && composerImpl.g(onMainFabClick) ||
                    (changed and 0x30000) == 131072)
            var mainHandler = composerImpl.K()
            if (mainChanged || mainHandler === empty) {
                mainHandler = N6.g_2(transition, 2, onMainFabClick, fabState)
                composerImpl.g0(mainHandler)
            }
            val primaryAction = mainHandler as K4.a_2
            composerImpl.t(false)
            composerImpl.V(-1051976582)
            val transitionChanged = composerImpl.g(transition)
            var secondaryHandler = composerImpl.K()
            if (transitionChanged || secondaryHandler === empty) {
                secondaryHandler = N6.r_2(1, transition, fabState)
                composerImpl.g0(secondaryHandler)
            }
            val secondaryAction = secondaryHandler as K4.a_2
            composerImpl.t(false)
            d(
                primaryAction,
                secondaryAction,
                b0.g_2.b(composerImpl, 706419989, N6.h_2(icon, 1, contentDescription, rotation)),
                composerImpl,
                384
            )
            composerImpl.t(false)
            composerImpl.t(true)
            composerImpl.t(false)
            composerImpl.t(false)
            val scope = composerImpl.v()
            if (scope != null) {
                scope.d = N7.b_2(
                    modifier, icon, contentDescription, items, labelsVisible, onMainFabClick, onMiniFabClick,
                    changed, defaults
                )
            }
        }

        @JvmStatic
        fun c(source: B.c_2, state: C_2, target: W_2, composer: T.l_2, changed: Int) {
            val composerImpl = composer as p_2
            composerImpl.W(1113453182)
            val view = composerImpl.m(C0.g0_2.f) as View
            composerImpl.V(1618982084)
            val inputsChanged = composerImpl.g(target) or composerImpl.g(source) or composerImpl.g(view)
            val remembered = composerImpl.K()
            if (inputsChanged || remembered === T.k.a) {
                composerImpl.g0(F.O(source, target, state, view))
            }
            composerImpl.t(false)
            val scope = composerImpl.v()
            if (scope != null) {
                scope.d = z0_2(changed, 1, source, state, target)
            }
        }

        @JvmStatic
        fun d(primaryAction: K4.a_2, secondaryAction: K4.a_2, content: K4.e_2, composer: T.l_2, changed: Int) {
            val composerImpl = composer as p_2
            composerImpl.W(1457126703)
            var dirty = if ((changed and 0xe) == 0) {
                (if (composerImpl.i(primaryAction)) 4 else 2) or changed
            } else {
                changed
            }
            if ((changed and 0x70) == 0) {
                dirty = dirty or (if (composerImpl.i(secondaryAction)) 32 else 16)
            }
            val dirtyAll = if ((changed and 0x380) == 0) dirty or (if (composerImpl.i(content)) 256 else 128) else dirty
            if ((dirtyAll and 0x2db) == 146 && composerImpl.B()) {
                composerImpl.P()
            } else {
                composerImpl.V(1467354558)
                val remembered = composerImpl.K()
                val empty = T.k.a
                val interactionSource = (if (remembered === empty) q4.a_2.l(composerImpl) else remembered) as C.l_2
                composerImpl.t(false)
                val elevation = (N.u0_2.w(composerImpl).a(interactionSource, composerImpl, 6).d.value as W0.e_2).c
                val overlay = composerImpl.m(N.R0_2.a) as p0_2?
                val absoluteElevation = (composerImpl.m(N.R0_2.b) as W0.e_2).c + elevation
                val shapes = (composerImpl.m(o2_2.a) as n2_2).a
                val cornerSize = J.d_2(50)
                val shape = J.f_2(cornerSize, cornerSize, cornerSize, cornerSize)
                val colors = c0_2.a
                var containerColor = (composerImpl.m(colors) as a0_2).h()
                composerImpl.V(1467369401)
                if (m0.r_2.c(containerColor, (composerImpl.m(colors) as a0_2).i()) && overlay != null) {
                    containerColor = overlay.a(containerColor, absoluteElevation, composerImpl, 512)
                }
                composerImpl.t(false)
                val contentColor = c0_2.b(containerColor, composerImpl)
                val shaped = h9.c_2.f(
                    androidx.compose.foundation.a_2.a(
                        i3.c_2.x(g0.i_2.b, elevation, shape, false, 24),
                        containerColor,
                        shape
                    ),
                    shape
                )
                composerImpl.V(1467385352)
                val secondaryChanged = (dirtyAll and 0x70) == 32
                var secondaryHandler = composerImpl.K()
                if (secondaryChanged || secondaryHandler === empty) {
                    secondaryHandler = I6.l_2(11, secondaryAction)
                    composerImpl.g0(secondaryHandler)
                }
                val onSecondary = secondaryHandler as K4.a_2
                composerImpl.t(false)
                composerImpl.V(1467384420)
                val primaryChanged = (dirtyAll and 0xe) == 4
                var primaryHandler = composerImpl.K()
                if (primaryChanged || primaryHandler === empty) {
                    primaryHandler = I6.l_2(12, primaryAction)
                    composerImpl.g0(primaryHandler)
                }
                val onPrimary = primaryHandler as K4.a_2
                composerImpl.t(false)
                val clickableModifier = androidx.compose.foundation.a_2.f(shaped, onSecondary, onPrimary)
                composerImpl.V(733328855)
                val measurePolicy = o_2.c(g0.a_2.c, true, composerImpl)
                composerImpl.V(-1323940314)
                val compositeKeyHash = composerImpl.P
                val localMap = composerImpl.p()
                val constructor = B0.i_2.b
                val materialized = T_2.i(clickableModifier)
                if (composerImpl.a !is T.d_2) {
                    q_2.H()
                }
                composerImpl.Y()
                if (app.sync.O) {
                    composerImpl.o(constructor)
                } else {
                    composerImpl.j0()
                }
                q_2.T(B0.i_2.e, composerImpl, measurePolicy)
                q_2.T(B0.i_2.d, composerImpl, localMap)
                val setCompositeKeyHash = B0.i_2.f
                if (app.sync.O || composerImpl.K() != compositeKeyHash) {
                    q4.a_2.v(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
                }
                q4.a_2.w(0, materialized, y0_2(composerImpl), composerImpl, 2058660585)
                q_2.a(
                    N.i0_2.a.a(m0.r_2.d(contentColor)),
                    b0.g_2.b(composerImpl, -1964457483, N7.d_2(content, 1)),
                    composerImpl,
                    48
                )
                q4.a_2.y(composerImpl, false, true, false, false)
            }
            val scope = composerImpl.v()
            if (scope != null) {
                scope.d = H7.c_2(primaryAction, secondaryAction, content, changed, 5)
            }
        }

        @JvmStatic
        fun e(
            item: N7.a_2,
            alpha: Float,
            elevation: Float,
            showLabel: Boolean,
            onClick: K4.c_2,
            composer: T.l_2,
            changed: Int,
        ) {
            val composerImpl = composer as p_2
            composerImpl.W(-1558187427)
            val verticalAlignment = g0.a_2.o
            val emptyModifier = g0.i_2.b
            val rowModifier = androidx.compose.foundation.layout.a_2.l(emptyModifier, 0.0f, 0.0f, 12f, 0.0f, 11)
            composerImpl.V(693286680)
            val measurePolicy = X_2.a(D.i_2.a, verticalAlignment, composerImpl)
            composerImpl.V(-1323940314)
            val compositeKeyHash = composerImpl.P
            val localMap = composerImpl.p()
            val constructor = B0.i_2.b
            val materialized = T_2.i(rowModifier)
            if (composerImpl.a !is T.d_2) {
                q_2.H()
            }
            composerImpl.Y()
            if (app.sync.O) {
                composerImpl.o(constructor)
            } else {
                composerImpl.j0()
            }
            q_2.T(B0.i_2.e, composerImpl, measurePolicy)
            q_2.T(B0.i_2.d, composerImpl, localMap)
            val setCompositeKeyHash = B0.i_2.f
            if (app.sync.O || composerImpl.K() != compositeKeyHash) {
                q4.a_2.v(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
            }
            q4.a_2.w(0, materialized, y0_2(composerImpl), composerImpl, 2058660585)
            composerImpl.V(427416596)
            if (showLabel) {
                val label = item.c
                val fontSize = a.a_2.F(12)
                val fontWeight = O0.k.j
                val labelModifier = androidx.compose.foundation.a_2.a(
                    i3.c_2.x(
                        A_2.h(
                            emptyModifier,
                            (y.h_2.b(alpha, null, composerImpl, (changed shr 3) and 0xe, 30).value as Number).toFloat()
                        ),
                        (y.h_2.a(elevation, null, composerImpl, (changed shr 6) and 0xe, 14).value as W0.e_2).c,
                        null,
                        false,
                        30
                    ),
                    (composerImpl.m(c0_2.a) as a0_2).i(),
                    E_2.a
                )
                val horizontalPadding = 6f
                val verticalPadding = 4f
                f3_2.b(
                    label,
                    androidx.compose.foundation.layout.a_2.k(
                        labelModifier, horizontalPadding, verticalPadding, horizontalPadding, verticalPadding
                    ),
                    0L, fontSize, null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composerImpl, 199680, 0, 131028
                )
                q8.e_2.k(composerImpl, androidx.compose.foundation.layout.d_2.k(emptyModifier, 16f))
            }
            composerImpl.t(false)
            val fabModifier = A_2.h(androidx.compose.foundation.layout.d_2.g(emptyModifier, 32f), alpha)
            val containerColor = (composerImpl.m(c0_2.a) as a0_2).h()
            d1_2.a(
                N6.r_2(2, onClick, item), fabModifier, null, null, containerColor, 0L, null,
                b0.g_2.b(composerImpl, -1591087933, F7.l_2(item, 5)), composerImpl, 12582912, 108
            )
            composerImpl.t(false)
            composerImpl.t(true)
            composerImpl.t(false)
            composerImpl.t(false)
            val scope = composerImpl.v()
            if (scope != null) {
                scope.d = N7.c_2(item, alpha, elevation, showLabel, onClick, changed)
            }
        }

        @JvmStatic
        fun f(
            modifier: g0.l_2?,
            value: f8.c_2,
            onValueChange: K4.c_2,
            onCellFocusChange: K4.f_2,
            fontScale: Float,
            composer: T.l_2,
            changed: Int,
            defaults: Int,
        ) {
            val composerImpl = composer as p_2
            composerImpl.W(-1983403344)
            val modifierDefault = defaults and 1
            var dirty: Int
            var currentModifier: g0.l_2? = modifier
            if (modifierDefault != 0) {
                dirty = changed or 6
            } else if ((changed and 0xe) == 0) {
                dirty = (if (composerImpl.g(modifier)) 4 else 2) or changed
            } else {
                dirty = changed
            }
            if ((defaults and 2) != 0) {
                dirty = dirty or 0x30
            } else if ((changed and 0x70) == 0) {
                dirty = dirty or (if (composerImpl.g(value)) 32 else 16)
            }
            if ((defaults and 4) != 0) {
                dirty = dirty or 0x180
            } else if ((changed and 0x380) == 0) {
                dirty = dirty or (if (composerImpl.i(onValueChange)) 256 else 128)
            }
            if ((defaults and 8) != 0) {
                dirty = dirty or 0xc00
            } else if ((changed and 0x1c00) == 0) {
                dirty = dirty or (if (composerImpl.i(onCellFocusChange)) 2048 else 1024)
            }
            if ((defaults and 0x10) != 0) {
                dirty = dirty or 0x6000
            } else if ((0xe000 and changed) == 0) {
                dirty = dirty or (if (composerImpl.d(fontScale)) 16384 else 8192)
            }
            if ((0xb6db and dirty) == 9362 && composerImpl.B()) {
                composerImpl.P()
            } else {
                val emptyModifier = g0.i_2.b
                if (modifierDefault != 0) {
                    currentModifier = emptyModifier
                }
                val textColor = d_2.g(2131099679, composerImpl)
                val baseFontSize = a.a_2.F(16)
                a.a_2.p(baseFontSize)
                val fontSize = a.a_2.M(baseFontSize and 0xff00000000L, W0.n_2.c(baseFontSize) * fontScale)
                val cellStyle = z_2(textColor, fontSize, 0, 0L, 16777212)
                val headerStyle = z_2.a(cellStyle, 0L, 0L, O0.k.j, null, 0L, 0, 0L, null, null, 16777211)
                val borderColor = d_2.g(2131099685, composerImpl)
                val focusManager = composerImpl.m(A0_2.f) as k0.d_2
                val columnModifier = i7.q_2.g(
                    androidx.compose.foundation.layout.a_2.j(currentModifier!!, 16f, 0.0f, 2),
                    1.75f,
                    borderColor
                )
                composerImpl.V(-483455358)
                val columnPolicy = u_2.a(D.i_2.c, g0.a_2.q, composerImpl)
                composerImpl.V(-1323940314)
                val columnKeyHash = composerImpl.P
                val columnLocalMap = composerImpl.p()
                val columnConstructor = B0.i_2.b
                val columnMaterialized = T_2.i(columnModifier)
                val hasApplier = composerImpl.a is T.d_2
                if (!hasApplier) {
                    q_2.H()
                }
                composerImpl.Y()
                if (app.sync.O) {
                    composerImpl.o(columnConstructor)
                } else {
                    composerImpl.j0()
                }
                q_2.T(B0.i_2.e, composerImpl, columnPolicy)
                q_2.T(B0.i_2.d, composerImpl, columnLocalMap)
                val setColumnKeyHash = B0.i_2.f
                if (app.sync.O || composerImpl.K() != columnKeyHash) {
                    q4.a_2.v(columnKeyHash, composerImpl, columnKeyHash, setColumnKeyHash)
                }
                q4.a_2.w(0, columnMaterialized, y0_2(composerImpl), composerImpl, 2058660585)
                composerImpl.V(-1234741836)
                value.a.forEachIndexed { rowIndex, row ->
                    val cells = row as List<*>
                    val rowModifier = androidx.compose.foundation.layout.a_2.e()
                    composerImpl.V(693286680)
                    val rowPolicy = X_2.a(D.i_2.a, g0.a_2.j, composerImpl)
                    composerImpl.V(-1323940314)
                    val rowKeyHash = composerImpl.P
                    val rowLocalMap = composerImpl.p()
                    val rowConstructor = B0.i_2.b
                    val rowMaterialized = T_2.i(rowModifier)
                    if (!hasApplier) {
                        q_2.H()
                    }
                    composerImpl.Y()
                    if (app.sync.O) {
                        composerImpl.o(rowConstructor)
                    } else {
                        composerImpl.j0()
                    }
                    q_2.T(B0.i_2.e, composerImpl, rowPolicy)
                    q_2.T(B0.i_2.d, composerImpl, rowLocalMap)
                    val setRowKeyHash = B0.i_2.f
                    if (app.sync.O || composerImpl.K() != rowKeyHash) {
                        q4.a_2.v(rowKeyHash, composerImpl, rowKeyHash, setRowKeyHash)
                    }
                    q4.a_2.w(0, rowMaterialized, y0_2(composerImpl), composerImpl, 2058660585)
                    val rowScope = Y_2.a
                    composerImpl.V(-799975387)
                    cells.forEachIndexed { columnIndex, cell ->
                        val text = cell as String
                        val cellModifier = C0.Q_2.B(
                            androidx.compose.foundation.layout.a_2.h(
                                i7.q_2.g(
                                    androidx.compose.foundation.layout.d_2.b(
                                        b2.a_2.E(rowScope, emptyModifier, 1.0f),
                                        1.0f
                                    ),
                                    1f,
                                    borderColor
                                ),
                                8f
                            ),
                            "tableEditorCell$columnIndex-$rowIndex"
                        )
                        composerImpl.V(1103352755)
                        val focusChanged = ((dirty and 0x1c00) == 2048) or composerImpl.e(columnIndex) or
                            composerImpl.e(rowIndex)
                        var focusHandler = composerImpl.K()
                        val empty = T.k.a
                        if (focusChanged || focusHandler === empty) {
                            focusHandler = Y6.o_2(onCellFocusChange, columnIndex, rowIndex)
                            composerImpl.g0(focusHandler)
                        }
                        val onFocusChanged = focusHandler as K4.c_2
                        composerImpl.t(false)
                        val cellWithKeys = androidx.compose.ui.input.key.a_2.b(
                            androidx.compose.ui.focus.a_2.c(cellModifier, onFocusChanged),
                            W7.d_2(focusManager, 1)
                        )
                        val keyboardOptions = e0_2(3, 0, 0, 28, true)
                        val style = if (rowIndex == 0 && value.b) headerStyle else cellStyle
                        val cursorColor = d_2.g(2131099716, composerImpl)
                        val cursorBrush = K_2(cursorColor)
                        composerImpl.V(1103384007)
                        val valueChanged = ((dirty and 0x380) == 256) or ((dirty and 0x70) == 32) or
                            composerImpl.e(columnIndex) or composerImpl.e(rowIndex)
                        var changeHandler = composerImpl.K()
                        if (valueChanged || changeHandler === empty) {
                            changeHandler = f8.a_2(onValueChange, value, columnIndex, rowIndex)
                            composerImpl.g0(changeHandler)
                        }
                        val onCellValueChange = changeHandler as K4.c_2
                        composerImpl.t(false)
                        b0_2.d(
                            text, onCellValueChange, cellWithKeys, false, false, style, keyboardOptions, null, false,
                            0, 0, null, null, null, cursorBrush, null, composerImpl, 1572864, 0, 49048
                        )
                    }
                    q4.a_2.y(composerImpl, false, false, true, false)
                    composerImpl.t(false)
                }
                q4.a_2.y(composerImpl, false, false, true, false)
                composerImpl.t(false)
            }
            val scope = composerImpl.v()
            if (scope != null) {
                scope.d = f8.b_2(currentModifier, value, onValueChange, onCellFocusChange, fontScale, changed, defaults)
            }
        }

        @JvmStatic
        fun g(start: Int, end: Int): Long {
            require(start >= 0) { "start cannot be negative. [start: $start, end: $end]" }
            require(end >= 0) { "end cannot be negative. [start: $start, end: $end]" }
            return (end.toLong() and 0xffffffffL) or (start.toLong() shl 32)
        }

        @JvmStatic
        fun h(source: z5.b_2): LocalDate {
            val millis = source.c * 1000L
            val dateTime = j9.a_2.L(f5.n_2.a(millis))
            val date = dateTime.c.b()
            f5.r_2(date)
            return date
        }

        /**
         * Suspends until the producer is closed, then runs [block], also when the wait fails.
         */
        @JvmStatic
        suspend fun j(producer: X4.q_2, block: G_2) {
            check(coroutineContext[V4.v_2.d] === producer) {
                "awaitClose() can only be invoked from the producer context"
            }
            try {
                suspendCancellableCoroutine<Unit> { continuation ->
                    (producer as X4.p_2).d(I0_2(continuation, 23))
                }
            } finally {
                block.invoke()
            }
        }

        @JvmStatic
        fun k(state: G.B_2, delta: Int): Int {
            val pages = state.j().a as List<*>
            val size = pages.size
            var offset = 0
            var index = 0
            var position: G.v_2
            var found: Any?
            while (true) {
                position = state.e
                if (index >= size) {
                    found = null
                    break
                }
                found = pages[index]
                if ((found as G.g_2).a == position.a()) {
                    break
                }
                index++
            }
            val page = found as G.g_2?
            if (page != null) {
                offset = page.m
            }
            val target = if (delta == 0) position.b() else -offset.toFloat() / delta
            return -M4.a_2.K((position.b() - target) * delta - offset)
        }

        @JvmStatic
        fun l(errorMessage: String, value: Boolean) {
            if (!value) {
                throw IllegalArgumentException(errorMessage)
            }
        }

        @JvmStatic
        fun m(peakMemoryCacheSize: Float, peakBitmapPoolSize: Float) = if (peakMemoryCacheSize < peakBitmapPoolSize) peakBitmapPoolSize else peakMemoryCacheSize

        @JvmStatic
        fun n(peakMemoryCacheSize: Long, peakBitmapPoolSize: Long) = if (peakMemoryCacheSize < peakBitmapPoolSize) peakBitmapPoolSize else peakMemoryCacheSize

        @JvmStatic
        fun o(peakMemoryCacheSize: Float, peakBitmapPoolSize: Float) = if (peakMemoryCacheSize > peakBitmapPoolSize) peakBitmapPoolSize else peakMemoryCacheSize

        @JvmStatic
        fun p(value: Double, minimumValue: Double, maximumValue: Double): Double {
            if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
            if (value < minimumValue) return minimumValue
            if (value > maximumValue) return maximumValue
            return value
        }

        @JvmStatic
        fun q(value: Float, minimumValue: Float, maximumValue: Float): Float {
            if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
            if (value < minimumValue) return minimumValue
            if (value > maximumValue) return maximumValue
            return value
        }

        @JvmStatic
        fun r(value: Int, minimumValue: Int, maximumValue: Int): Int {
            if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
            if (value < minimumValue) return minimumValue
            if (value > maximumValue) return maximumValue
            return value
        }

        @JvmStatic
        fun s(value: Long, minimumValue: Long, maximumValue: Long): Long {
            if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
            if (value < minimumValue) return minimumValue
            if (value > maximumValue) return maximumValue
            return value
        }

        @JvmStatic
        fun t(value: Float?, range: Q4.a_2): Comparable<*> {
            if (range.a()) throw IllegalArgumentException("Cannot coerce value to an empty range: $range.")
            var result: Float = value!!
            val start = range.a
            if (Q4.a_2.b(result, start) && !Q4.a_2.b(start, result)) {
                result = start
            } else {
                val end = range.b
                if (Q4.a_2.b(end, result) && !Q4.a_2.b(result, end)) {
                    result = end
                }
            }
            return result
        }

        @JvmStatic
        fun u(value: Double, sourceUnit: U4.c_2, targetUnit: U4.c_2): Double {
            val targetTimeUnit = targetUnit.c
            val sourceTimeUnit = sourceUnit.c
            val convert = targetTimeUnit.convert(1L, sourceTimeUnit)
            if (convert > 0L) {
                return value * convert
            }
            return value / sourceTimeUnit.convert(1L, targetTimeUnit)
        }

        @JvmStatic
        fun v(value: Long, sourceUnit: U4.c_2, targetUnit: U4.c_2): Long {
            return targetUnit.c.convert(value, sourceUnit.c)
        }

        /**
         * Looks up a system-installed emoji font provider and builds a font configuration for it,
         * or returns null when there is none.
         */
        @JvmStatic
        fun w(context: Context): M1.w_2? {
            val helper: app.notes3.A_2 = if (Build.VERSION.SDK_INT >= 28) M1.d_2(12) else app.notes3.A_2(12)
            val packageManager = context.packageManager
            i7.y_2.g(packageManager, "Package manager required to locate emoji font provider")
            val intent = Intent("androidx.content.action.LOAD_EMOJI_FONT")
            var providerInfo: ProviderInfo? = null
            for (resolveInfo in packageManager.queryIntentContentProviders(intent, 0)) {
                val info = resolveInfo.providerInfo ?: continue
                val applicationInfo = info.applicationInfo
                if (applicationInfo != null &&
                    (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM
                ) {
                    providerInfo = info
                    break
                }
            }
            val fontRequest: J0.k? = if (providerInfo != null) {
                try {
                    val authority = providerInfo.authority
                    val packageName = providerInfo.packageName
                    val signatures: Array<Signature> = helper.r(packageManager, packageName)
                    val certificates = ArrayList<ByteArray>()
                    for (signature in signatures) {
                        certificates.add(signature.toByteArray())
                    }
                    J0.k(authority, packageName, "emojicompat-emoji-font", Collections.singletonList(certificates))
                } catch (exception: PackageManager.NameNotFoundException) {
                    Log.wtf("emoji2.text.DefaultEmojiConfig", exception)
                    null
                }
            } else {
                null
            }
            return if (fontRequest != null) M1.w_2(M1.v_2(context, fontRequest)) else null
        }

        @JvmStatic
        fun x(dp: Float, activity: Activity): Int = (dp * activity.resources.displayMetrics.density + 0.5f).toInt()

        /**
         * On API levels below 28, records [event] for [view] and returns whether a view that
         * received the matching key down still claims it.
         */
        @JvmStatic
        fun y(view: View, event: KeyEvent): Boolean {
            var consumed = false
            if (Build.VERSION.SDK_INT < 28) {
                var tag = view.getTag(2131296843) as androidx.core.view.Y_2?
                if (tag == null) {
                    tag = androidx.core.view.Y_2()
                    tag.a = null
                    tag.b = null
                    tag.c = null
                    view.setTag(2131296843, tag)
                }
                val lastKeyEvent = tag.c
                if (lastKeyEvent == null || lastKeyEvent.get() !== event) {
                    tag.c = WeakReference(event)
                    if (tag.b == null) {
                        tag.b = SparseArray()
                    }
                    val pressed = tag.b
                    var pendingView: WeakReference<*>? = null
                    if (event.action == KeyEvent.ACTION_UP) {
                        val index = pressed.indexOfKey(event.keyCode)
                        if (index >= 0) {
                            pendingView = pressed.valueAt(index) as WeakReference<*>?
                            pressed.removeAt(index)
                        }
                    }
                    if (pendingView == null) {
                        pendingView = pressed.get(event.keyCode) as WeakReference<*>?
                    }
                    if (pendingView != null) {
                        val target = pendingView.get() as View?
                        if (target != null && target.isAttachedToWindow) {
                            val listeners = target.getTag(2131296844) as ArrayList<*>?
                            if (listeners != null) {
                                val last = listeners.size - 1
                                if (last >= 0) {
                                    com.dropbox.core.v2.teamlog.a_2.w(listeners[last])
                                    throw NullPointerException()
                                }
                            }
                        }
                        consumed = true
                    }
                }
            }
            return consumed
        }

        /**
         * Dispatches [event] the way the framework does for an Activity or Dialog [window];
         * otherwise lets [v] and then [host] handle it.
         */
        @JvmStatic
        fun z(
            host: androidx.core.view.j_2?,
            v: View?,
            window: Window.Callback?,
            event: KeyEvent
        ): Boolean {
            return if (host == null) {
                false
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                host.superDispatchKeyEvent(event)
            } else if (window is Activity) {
                val activity: Activity = window
                activity.onUserInteraction()
                val win: Window = activity.window
                if (win.hasFeature(Window.FEATURE_ACTION_BAR)) {
                    val actionBar: ActionBar? = activity.actionBar
                    val keyCode: Int = event.keyCode
                    if (keyCode == KeyEvent.KEYCODE_MENU && actionBar != null) {
                        if (!b) {
                            try {
                                c = actionBar.javaClass.getMethod(
                                    "onMenuKeyEvent",
                                    KeyEvent::class.java
                                )
                            } catch (ignored: NoSuchMethodException) {
                                // Ignore
                            }
                            b = true
                        }
                        val method = c
                        val handledMenuKeyEvent: Boolean =
                            if (method != null) {
                                try {
                                    val result: Any? = method.invoke(actionBar, event)
                                    if (result != null) result as Boolean else false
                                } catch (ignored: IllegalAccessException) {
                                    // If invocation failed, proceed
                                    false
                                } catch (ignored: InvocationTargetException) {
                                    // If invocation failed, proceed
                                    false
                                }
                            } else {
                                false
                            }
                        if (handledMenuKeyEvent) {
                            return true
                        }
                    }
                }
                if (win.superDispatchKeyEvent(event)) {
                    true
                } else {
                    val decor: View? = win.decorView
                    Z_2.c(decor, event) ||
                        event.dispatch(activity, decor?.keyDispatcherState, activity)
                }
            } else if (window is Dialog) {
                val dialog: Dialog = window
                var userOnKeyListener: DialogInterface.OnKeyListener? = null
                if (!d) {
                    try {
                        e = Dialog::class.java.getDeclaredField("mOnKeyListener")
                        e!!.isAccessible = true
                    } catch (ignored: NoSuchFieldException) {
                        // Ignore
                    }
                    d = true
                }
                val listenerField = e
                if (listenerField != null) {
                    try {
                        userOnKeyListener = listenerField.get(dialog) as DialogInterface.OnKeyListener?
                    } catch (ignored: IllegalAccessException) {
                        // Ignore
                    }
                }
                val handled = userOnKeyListener != null &&
                    userOnKeyListener.onKey(dialog, event.keyCode, event)
                if (handled) {
                    true
                } else {
                    val dialogWindow: Window = dialog.window!!
                    if (dialogWindow.superDispatchKeyEvent(event))
                        true
                    else {
                        val decor: View? = dialogWindow.decorView
                        if (Z_2.c(decor, event))
                            true
                        else
                            event.dispatch(
                                dialog,
                                decor?.keyDispatcherState,
                                dialog
                            )
                    }
                }
            } else {
                v != null && Z_2.c(v, event) || host.superDispatchKeyEvent(event)
            }
        }
    }
}
