package app.ui.compose

import T.l_2
import T.p_2
import T.q_2
import T.y0_2
import ads.view.ClickCallbackLambda
import screen.Spacing
import theme.Dimens
import app.richcontent.AppHelpers

/**
 * lambdaId 0 renders FlowColumn and expects a J0.e_2 first argument; any other id renders
 * ListLayout and expects an E.b_2, so a mismatch throws ClassCastException.
 */
class NotebookListLambda(
    val lambdaId: Int,
    val onItemClick: Function0<Unit>,
) : Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(
        logs: Any?,
        composer: Any?,
        changed: Any?,
    ) {
        if (this.lambdaId == 0) {
            FlowColumn(
                logs = logs as J0.e_2,
                composer = composer as l_2,
                changed = (changed as Number).toInt(),
            )
        } else {
            ListLayout(
                scope = logs as E.b_2,
                composer = composer as l_2,
                changed = (changed as Number).toInt(),
            )
        }
    }

    private fun FlowColumn(
        logs: J0.e_2,
        composer: l_2,
        changed: Int,
    ) {
        var index = changed
        // When changed has none of the bits under 14 set, they are filled from g(logs): 4 when it
        // returns true, otherwise 2.
        if ((changed and 14) == 0) {
            val intValue = if ((composer as p_2).g(logs)) 4 else 2
            index = index or intValue
        }

        // Skips only when the bits under 91 equal exactly 18 and B() is true. The merged index is
        // tested here, not the raw changed.
        if ((index and 91) == 18 && (composer as p_2).B()) {
            composer.P()
        } else {
            val base = g0.i_2.b
            val modifier =
                androidx.compose.foundation.layout.a_2.h(
                    i3.c_2.B(base, i3.c_2.v(composer), false, 14),
                    Dimens.screenPadding(composer),
                )
            val target = composer as p_2
            target.V(-483455358)
            val measurePolicy = D.u_2.a(D.i_2.c, g0.a_2.q, target)
            target.V(-1323940314)
            val keyHash = target.P
            val localMap = target.p()
            val factory = B0.i_2.b
            val materialized = z0.T_2.i(modifier)
            // The layout node can only be emitted through the expected applier.
            if (target.a !is T.d_2) {
                q_2.H()
            }
            target.Y()
            if (target.O) {
                target.o(factory)
            } else {
                target.j0()
            }
            q_2.T(B0.i_2.e, target, measurePolicy)
            q_2.T(B0.i_2.d, target, localMap)
            val setKeyHash = B0.i_2.f
            // The key hash is written on first insertion or when the stored value differs from P,
            // so nodes whose hash is unchanged skip the update.
            if (target.O || target.K() != keyHash) {
                q4.a_2.v(keyHash, target, keyHash, setKeyHash)
            }
            q4.a_2.w(0, materialized, y0_2(target), target, 2058660585)
            val content = ComposableLambdas.buttonContent
            N.u0_2.c(onItemClick, null, false, null, null, null, null, null, null, content, target, 805306368, 510)
            Spacing.spacer(target, androidx.compose.foundation.layout.a_2.j(base, 0.0F, Dimens.spacing, 1))
            // Only the bits under 14 of index, which describe logs, are passed on to the text
            // call.
            N.f3_2.c(
                logs,
                null,
                0L,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                a.a_2.F(20),
                0,
                false,
                0,
                0,
                null,
                null,
                null,
                target,
                index and 14,
                6,
                261118,
            )
            q4.a_2.y(target, false, true, false, false)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun ListLayout(
        scope: E.b_2,
        composer: l_2,
        changed: Int,
    ) {
        if ((changed and 81) == 16 && (composer as p_2).B()) {
            composer.P()
        } else {
            val icon = j9.a_2.p()
            val updateChangedFlags = composer as p_2
            updateChangedFlags.V(-484292827)
            val action = onItemClick
            val hostingController = updateChangedFlags.g(action)
            var remembered = updateChangedFlags.K()
            // Reuse the remembered click callback unless the action changed.
            if (hostingController || remembered === T.k.a) {
                remembered = ClickCallbackLambda(22, action)
                // Storing the new callback lets later compositions reuse it while action is
                // unchanged.
                updateChangedFlags.g0(remembered)
            }
            val onClick = remembered as Function0<Unit>
            updateChangedFlags.t(false)
            AppHelpers.listItem(icon, 2131886113, onClick, updateChangedFlags, 0)
        }
    }
}
