package ui.components

import C0.Q_2
import C0.w_2
import D.o_2
import N.a0_2
import N.c0_2
import N.p0_2
import T.R0_2
import T.p_2
import T.q_2
import T.y0_2
import m0.D_2
import m0.E_2
import m0.r_2
import app.animation.A_2
import app.animation.i0_2
import z0.T_2
import app.richcontent.NoteUtils2

val ButtonSize: Float = 40f
val ButtonShape: J.f_2 = J.g_2.a
val IndicatorRadius: Float = 7.5f
val IndicatorStrokeWidth: Float = 2.5f
val SpacingLarge: Float = 10f
val SpacingSmall: Float = 5f
val Elevation: Float = 6f
/**
 * A 300 ms spec used by ProgressCanvas to fade its alpha.
 */
val AlphaAnimationSpec: i0_2 = y.e_2.s(300, 0, A_2.c, 2)

/**
 * Round, elevated button that crossfades between a progress indicator and [ProgressCanvas].
 */
fun NoteCard(
    checked: Boolean,
    state: ProgressState,
    modifier: g0.l_2,
    normalColor: Long,
    selectedColor: Long,
    enabled: Boolean,
    composer: T.l_2,
    changed: Int,
    defaults: Int
) {
    val composerImpl = composer as p_2
    composerImpl.W(308716636)
    val companion = g0.i_2.b
    // When defaults bit 4 is set, modifier was not supplied and g0.i_2.b replaces it.
    val actualModifier: g0.l_2 = if ((defaults and 4) != 0) companion else modifier

    var backgroundColor = normalColor
    var dirty: Int
    // When bit 8 is set, the background comes from c0_2.a and bits 0x1c00 of changed are cleared,
    // since the passed colour is ignored.
    if ((defaults and 8) != 0) {
        backgroundColor = (composerImpl.m(c0_2.a) as a0_2).i()
        dirty = changed and 0x1c00.inv()
    } else {
        dirty = changed
    }
    var contentColor = selectedColor
    // When bit 0x10 is set, the content colour is derived from the background and bits 0xe000 are
    // cleared.
    if ((defaults and 0x10) != 0) {
        contentColor = c0_2.b(backgroundColor, composerImpl)
        dirty = dirty and 0xe000.inv()
    }
    var clipped = enabled
    // When bit 0x20 is set, clipped is forced to false whatever enabled holds.
    if ((defaults and 0x20) != 0) {
        clipped = false
    }

    val checkedFlags = dirty and 0xe
    composerImpl.V(511388516)
    val invalid = composerImpl.g(checked) or composerImpl.g(state)
    var elevatedState = composerImpl.K()
    // A new state is built only when checked or state changed, or when nothing is stored yet;
    // otherwise the stored one is reused.
    if (invalid || elevatedState == T.k.a) {
        elevatedState = q_2.D(w_2(1, state, checked))
        composerImpl.g0(elevatedState)
    }
    composerImpl.t(false)
    val elevated = elevatedState as R0_2

    val elevationOverlay = composerImpl.m(N.R0_2.a) as p0_2?
    composerImpl.V(52228748)
    // Without an overlay from N.R0_2.a, the background colour is used unchanged.
    val overlaidColor = if (elevationOverlay == null) {
        null
    } else {
        r_2(elevationOverlay.a(backgroundColor, Elevation, composerImpl, ((dirty shr 9) and 0xe) or 0x30))
    }
    composerImpl.t(false)
    val surfaceColor = overlaidColor?.a ?: backgroundColor

    val sizedModifier = Q_2.t(
        androidx.compose.foundation.layout.d_2.g(actualModifier, ButtonSize),
        androidx.compose.ui.graphics.a_2.a(
            androidx.compose.ui.draw.a_2.c(companion, DrawLambdas.clipAction),
            GraphicsLayerBlock(state, clipped)
        )
    )
    // The shadow is Elevation (6) only while elevated holds true; otherwise it is flat.
    val elevation = if (elevated.value as Boolean) Elevation else 0f
    val shape = ButtonShape
    val backgroundModifier = androidx.compose.foundation.a_2.a(i3.c_2.x(sizedModifier, elevation, shape, true, 24), surfaceColor, shape)

    composerImpl.V(733328855)
    val measurePolicy = o_2.c(g0.a_2.c, false, composerImpl)
    composerImpl.V(-1323940314)
    val compositeKeyHash = composerImpl.P
    val localMap = composerImpl.p()
    val nodeConstructor = B0.i_2.b
    val skippableContent = T_2.i(backgroundModifier)
    if (composerImpl.a !is T.d_2) {
        q_2.H()
        throw NullPointerException()
    }
    composerImpl.Y()
    if (composerImpl.O) {
        composerImpl.o(nodeConstructor)
    } else {
        composerImpl.j0()
    }
    q_2.T(B0.i_2.e, composerImpl, measurePolicy)
    q_2.T(B0.i_2.d, composerImpl, localMap)
    val setCompositeKeyHash = B0.i_2.f
    if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
        q4.a_2.v(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
    }
    q4.a_2.w(0, skippableContent, y0_2(composerImpl), composerImpl, 2058660585)
    // The content crossfades over 100 ms whenever checked changes.
    NoteUtils2.crossfadeContent(checked, null, y.e_2.s(100, 0, null, 6), null, b0.g_2.b(composerImpl, 1853731063, ButtonContent(contentColor, state)), composerImpl, checkedFlags or 0x6180, 10)
    // These four closes pair with the groups opened since V(733328855). Adding or removing a group
    // above means keeping these balanced.
    composerImpl.t(false)
    composerImpl.t(true)
    composerImpl.t(false)
    composerImpl.t(false)
    val scope = composerImpl.v()
    if (scope != null) {
        // The restart captures the resolved values but the original changed and defaults, so the
        // defaults bits are applied again on each restart.
        scope.d = ContentRecomposer(checked, state, actualModifier, backgroundColor, contentColor, clipped, changed, defaults)
    }
}

/**
 * Canvas drawn from the progress state with an animated alpha.
 */
fun ProgressCanvas(state: ProgressState, color: Long, modifier: g0.l_2, composer: T.l_2, changed: Int) {
    val composerImpl = composer as p_2
    composerImpl.W(-486016981)
    composerImpl.V(-492369756)

    // Path remembered across recompositions
    var cachedPath = composerImpl.K()
    val empty = T.k.a
    // The path is created once with e(1) and stored, so later calls reuse the same instance.
    if (cachedPath == empty) {
        val newPath = E_2.f()
        cachedPath = newPath
        newPath.e(1)
        composerImpl.g0(cachedPath)
    }
    composerImpl.t(false)
    val path = cachedPath as D_2

    composerImpl.V(1157296644)
    val invalid = composerImpl.g(state)
    var targetAlpha = composerImpl.K()
    // An AlphaProvider is rebuilt only when state changes or nothing is stored yet.
    if (invalid || targetAlpha == empty) {
        targetAlpha = q_2.D(AlphaProvider(state, 0))
        composerImpl.g0(targetAlpha)
    }
    composerImpl.t(false)

    // The target alpha of 1 or 0.3 is animated over 300 ms with AlphaAnimationSpec.
    val alpha = y.h_2.b(((targetAlpha as R0_2).value as Number).toFloat(), AlphaAnimationSpec, composerImpl, 48, 28)
    NoteUtils2.drawCanvas(H0.l_2.a(modifier, false, DrawLambdas.noOpAction), J0.h_2(state, alpha, color, path), composerImpl, 0)
    val scope = composerImpl.v()
    if (scope != null) {
        scope.d = K.b_2(state, color, modifier, changed)
    }
}
