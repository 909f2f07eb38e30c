package ui.dialog2

import D.X_2
import J0.e_2
import N.Z1_2
import N.f3_2
import N.u0_2
import T.T_2Placeholder
import T.d_2
import T.l_2
import T.p_2
import T.q_2
import T.y0_2
import b0.g_2
import composeutil.ConcatKt
import g0.i_2
import app.ui.screen.ComposableBlockLambda
import z0.T_2

/**
 * onCheckedChange goes only to the checkbox; onClick goes only to the button that exists when
 * label is non-null
 */
class CheckedRow(
    private val checked: Boolean,
    private val onCheckedChange: () -> Unit,
    private val label: String?,
    private val text: e_2,
    private val onClick: () -> Unit
) : (l_2, Int) -> Unit {

    override fun invoke(composer: l_2, changed: Int) {
        // When the change bits equal 2 and the composer allows skipping, nothing is emitted
        if ((changed and 0xb) == 2 && (composer as p_2).B()) {
            (composer as p_2).P()
        } else {
            // Row: checkbox on the left, text column on the right
            val modifier = i_2.b
            val padding = androidx.compose.foundation.layout.a_2.l(modifier, 8f, 0f, 16f, 0f, 10)
            val alignment = g0.a_2.o
            val p = composer as p_2
            p.V(693286680)
            val rowPolicy = X_2.a(D.i_2.a, alignment, p)
            p.V(-1323940314)
            val densityIndex = p.P
            val rowCompositionLocals = p.p()
            val setRowNode = B0.i_2.b
            val rowApplier = T_2.i(padding)
            // The applier check runs once and its result is reused for the column, so both call
            // q_2.H() under the same condition
            val change = p.a is d_2
            if (!change) {
                q_2.H()
            }
            p.Y()
            if (p.O) {
                p.o(setRowNode)
            } else {
                p.j0()
            }
            val setRowPolicy = B0.i_2.e
            q_2.T(setRowPolicy, p, rowPolicy)
            val setRowLocals = B0.i_2.d
            q_2.T(setRowLocals, p, rowCompositionLocals)
            val setDensity = B0.i_2.f
            // The key hash is only updated when p.O is set or p.K() differs from the value read
            // before the node was started
            if (p.O || p.K() != densityIndex) {
                ConcatKt.updateCompositeKeyHash(densityIndex, p, densityIndex, setDensity)
            }
            ConcatKt.startLayoutContent(0, rowApplier, y0_2(p), p, 2058660585)
            Z1_2.a(checked, onCheckedChange, null, false, null, null, p, 0, 60)
            val label = this.label
            // Bottom padding is 12 only when no label follows; with a label it is 0 and the button
            // sits directly below the text
            val textPadding = androidx.compose.foundation.layout.a_2.l(modifier, 4f, 12f, 0f, if (label == null) 12f else 0f, 4)
            // The column repeats the row's setup sequence with its own policy, locals and padding
            p.V(-483455358)
            val columnPolicy = D.u_2.a(D.i_2.c, g0.a_2.q, p)
            p.V(-1323940314)
            val columnDensityIndex = p.P
            val columnLocals = p.p()
            val columnApplier = T_2.i(textPadding)
            if (!change) {
                q_2.H()
            }
            p.Y()
            if (p.O) {
                // The column node uses the same setRowNode factory; only policy, locals and
                // padding differ from the row
                p.o(setRowNode)
            } else {
                p.j0()
            }
            q_2.T(setRowPolicy, p, columnPolicy)
            q_2.T(setRowLocals, p, columnLocals)
            if (p.O || p.K() != columnDensityIndex) {
                ConcatKt.updateCompositeKeyHash(columnDensityIndex, p, columnDensityIndex, setDensity)
            }
            ConcatKt.startLayoutContent(0, columnApplier, y0_2(p), p, 2058660585)
            val textSize = a.a_2.F(22)
            f3_2.c(text, null, 0L, 0L, null, null, null, 0L, null, null, textSize, 0, false, 0, 0, null, null, null, p, 0, 6, 261118)
            p.V(1137891286)
            // The button under the text is only shown when there is a label
            if (label != null) {
                u0_2.n(onClick, null, false, null, androidx.compose.foundation.layout.a_2.a(0f, 0f, 3), g_2.b(p, -1722861001, ComposableBlockLambda(label, 10)), p, 905969664, 254)
            }
            // The column is closed first and then the row, the reverse of the order they were
            // opened
            ConcatKt.endLayout(p, false, false, true, false)
            ConcatKt.endLayout(p, false, false, true, false)
            p.t(false)
        }
    }
}
