package ui

import C.l_2
import C0.N0_2
import H0.g_2
import N.i1_2
import N.w0_2
import T.k
import T.p_2
import T.q_2
import kotlin.jvm.internal.Lambda
import m0.r_2
import app.notes.util.e_2
import app.animation.j_2
import z.e0_2
import z.g0_2

/**
 * Shared body of three composable lambdas, picked by [variant]: 0 and 1 build a modifier,
 * any other value resolves a state-dependent value.
 */
class ContentLambda : Lambda<Any?>, Function3<Any?, Any?, Any?, Any?> {
    val variant: Int
    val config: Any?
    val isOn: Boolean
    val isActive: Boolean
    val target: Any?

    constructor(settings: w0_2, isOn: Boolean, isActive: Boolean, source: l_2) : super(3) {
        // This constructor always selects the state-dependent branch.
        variant = 2
        config = settings
        this.isOn = isOn
        this.isActive = isActive
        target = source
    }

    /**
     * The variant must be 0 or 1 here. Any other value selects the branch that casts config to
     * w0_2 and target to l_2.
     */
    constructor(isOn: Boolean, isActive: Boolean, option: g_2, callback: Function<*>, variant: Int) : super(3) {
        this.variant = variant
        this.isOn = isOn
        this.isActive = isActive
        config = option
        target = callback
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (variant) {
            0 -> {
                val composer = p2 as p_2
                val remembered = j_2.e(composer, -2124609672, -492369756)
                val source = if (remembered === k.a) q4.a_2.l(composer) else remembered
                composer.t(false)
                val indication = composer.m(g0_2.a) as e0_2
                val modifier = j9.a_2.G(
                    isOn,
                    source as l_2,
                    indication,
                    isActive,
                    config as g_2,
                    target as Function0<*>
                )
                composer.t(false)
                return modifier
            }
            1 -> {
                val composer = p2 as p_2
                val remembered = j_2.e(composer, 290332169, -492369756)
                val source = if (remembered === k.a) q4.a_2.l(composer) else remembered
                composer.t(false)
                val indication = composer.m(g0_2.a) as e0_2
                val state = if (isOn) I0.a_2.On else I0.a_2.Off
                // Clicking passes the opposite of the current value on.
                val onClick = NegatedInvokeLambda(target as (Boolean) -> Unit, isOn, 0)
                val inner = e_2.S(state, source as l_2, indication, isActive, config as g_2, onClick)
                val wrapper = N0_2()
                val modifier = wrapper.h(inner).h(wrapper.e)
                composer.t(false)
                return modifier
            }
            else -> {
                val phase = p1 as i1_2
                val composer = p2 as p_2
                composer.V(697243846)
                // The UnfocusedEmpty phase is never highlighted, whatever isActive is.
                val highlighted = if (phase == i1_2.UnfocusedEmpty) false else isActive
                val settings = config as w0_2
                composer.V(727091888)
                val focused = j9.a_2.m(target as l_2, composer, 0)
                // The order decides the result. When off, r always wins, then s when highlighted,
                // then p when focused, and otherwise q.
                val chosen = if (!isOn) {
                    settings.r
                } else if (highlighted) {
                    settings.s
                } else if (focused.value as Boolean) {
                    settings.p
                } else {
                    settings.q
                }
                val updated = q_2.P(r_2(chosen), composer)
                composer.t(false)
                // The value is read from the returned state, not from chosen, and is wrapped again
                // in r_2.
                val result = (updated.value as r_2).a
                composer.t(false)
                return r_2(result)
            }
        }
    }
}
