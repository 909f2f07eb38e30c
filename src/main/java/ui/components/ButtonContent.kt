package ui.components

import D.o_2
import N.Y1_2
import N.f3_2
import N.i0_2
import T.p_2
import T.q_2
import T.y0_2
import m0.r_2
import z0.T_2

/**
 * Kind 0: a progress indicator while busy, else the progress canvas. Kind 1: a text label.
 */
class ButtonContent private constructor(val color: Long, val label: Any, val kind: Int) : (Any?, Any?, Any?) -> Unit {
    /**
     * A ProgressState label selects kind 0 and a String label selects kind 1. The private
     * constructor keeps the label type matched to kind, because invoke casts label by kind.
     */
    constructor(color: Long, label: ProgressState) : this(color, label, 0)

    constructor(label: String, color: Long) : this(color, label, 1)

    override fun invoke(argument: Any?, composerArgument: Any?, changedArgument: Any?) {
        when (kind) {
            0 -> {
                val isBusy = argument as Boolean
                val composer = composerArgument as T.l_2
                val changed = (changedArgument as Number).toInt()

                // When bits 0xe of changed are clear, they are filled from h(isBusy): 4 if it
                // returns true, else 2.
                val dirty = if ((changed and 0xe) == 0) {
                    changed or (if ((composer as p_2).h(isBusy)) 4 else 2)
                } else {
                    changed
                }

                // The body is skipped only when the masked flags equal exactly 18 and B() is true.
                // For example, 2 from the busy bits plus 16 qualifies.
                if ((dirty and 0x5b) == 18 && (composer as p_2).B()) {
                    composer.P()
                } else {
                    val modifier = g0.i_2.b
                    val fillModifier = androidx.compose.foundation.layout.d_2.c
                    val alignment = g0.a_2.f
                    val composerImpl = composer as p_2
                    composerImpl.V(733328855)

                    val measurePolicy = o_2.c(alignment, false, composerImpl)
                    composerImpl.V(-1323940314)

                    val compositeKeyHash = composerImpl.P
                    val localMap = composerImpl.p()

                    val nodeConstructor = B0.i_2.b
                    val skippableContent = T_2.i(fillModifier)
                    // The body requires composerImpl.a to be a T.d_2; otherwise it throws after
                    // q_2.H().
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

                    val radius = IndicatorRadius
                    val strokeWidth = IndicatorStrokeWidth
                    // The side is (7.5 + 2.5) * 2 = 20. Both branches use it, so the content keeps
                    // one size when switching.
                    val contentSize = (radius + strokeWidth) * 2

                    if (isBusy) {
                        // Each branch opens a group under its own key and closes it with t(false),
                        // so V and t must stay paired.
                        composerImpl.V(-2035147035)
                        Y1_2.a(strokeWidth, 0, 390, 24, color, 0L, composerImpl, androidx.compose.foundation.layout.d_2.g(modifier, contentSize))
                        composerImpl.t(false)
                    } else {
                        composerImpl.V(-2035146781)

                        val sizedModifier = androidx.compose.foundation.layout.d_2.g(modifier, contentSize)

                        ProgressCanvas(label as ProgressState, color, sizedModifier, composerImpl, 392)
                        composerImpl.t(false)
                    }

                    q4.a_2.y(composerImpl, false, true, false, false)
                }
            }
            else -> {
                val composer = composerArgument as T.l_2
                val changed = (changedArgument as Number).toInt()

                // Same skip rule as kind 0, here with mask 0x51 and value 16.
                if ((changed and 0x51) == 16 && (composer as p_2).B()) {
                    composer.P()
                } else {
                    val contentAlpha = i0_2.a
                    val composerImpl = composer as p_2
                    val alpha = (composerImpl.m(contentAlpha) as Number).toFloat()
                    val textColor = r_2.b(color, alpha)

                    f3_2.b(label as String, null, textColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerImpl, 0, 0, 131066)
                }
            }
        }
    }
}
