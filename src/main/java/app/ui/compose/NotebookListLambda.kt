package app.ui.compose

import ads.view.ClickCallbackLambda
import screen.Spacing
import theme.Dimens
import app.richcontent.AppHelpers
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.runtime.invalidApplier
import androidx.compose.foundation.layout.padding

/**
 * lambdaId 0 renders FlowColumn and expects a AnnotatedString first argument; any other id renders
 * ListLayout and expects an LazyItemScope, so a mismatch throws ClassCastException.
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
                logs = logs as AnnotatedString,
                composer = composer as Composer,
                changed = (changed as Number).toInt(),
            )
        } else {
            ListLayout(
                scope = logs as LazyItemScope,
                composer = composer as Composer,
                changed = (changed as Number).toInt(),
            )
        }
    }

    private fun FlowColumn(
        logs: AnnotatedString,
        composer: Composer,
        changed: Int,
    ) {
        var index = changed
        // When changed has none of the bits under 14 set, they are filled from g(logs): 4 when it
        // returns true, otherwise 2.
        if ((changed and 14) == 0) {
            val intValue = if ((composer).g(logs)) 4 else 2
            index = index or intValue
        }

        // Skips only when the bits under 91 equal exactly 18 and B() is true. The merged index is
        // tested here, not the raw changed.
        if ((index and 91) == 18 && (composer).B()) {
            composer.skipToGroupEnd()
        } else {
            val base = Modifier
            val modifier =
                (i3.c_2.B(base, i3.c_2.v(composer), false, 14)).padding(Dimens.screenPadding(composer))
            val target = composer
            target.V(-483455358)
            val measurePolicy = D.u_2.a(Arrangement.Top, Alignment.Start, target)
            target.V(-1323940314)
            val keyHash = target.P
            val localMap = target.p()
            val factory = ComposeUiNode.Constructor
            val materialized = modifierMaterializerOf(modifier)
            // The layout node can only be emitted through the expected applier.
            if (target.a !is Applier) {
                invalidApplier()
            }
            target.Y()
            if (target.O) {
                target.o(factory)
            } else {
                target.j0()
            }
            Updater<ComposeUiNode>(target).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(target).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written on first insertion or when the stored value differs from P,
            // so nodes whose hash is unchanged skip the update.
            if (target.O || target.K() != keyHash) {
                q4.a_2.v(keyHash, target, keyHash, setKeyHash)
            }
            q4.a_2.w(0, materialized, SkippableUpdater(target), target, 2058660585)
            val content = ComposableLambdas.buttonContent
            N.u0_2.c(onItemClick, null, false, null, null, null, null, null, null, content, target, 805306368, 510)
            Spacing.spacer(target, base.padding(vertical = Dimens.spacing))
            // Only the bits under 14 of index, which describe logs, are passed on to the text
            // call.
            Text(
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
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        if ((changed and 81) == 16 && (composer).B()) {
            composer.skipToGroupEnd()
        } else {
            val icon = j9.a_2.p()
            val updateChangedFlags = composer
            updateChangedFlags.V(-484292827)
            val action = onItemClick
            val hostingController = updateChangedFlags.g(action)
            var remembered = updateChangedFlags.K()
            // Reuse the remembered click callback unless the action changed.
            if (hostingController || remembered === Composer.Empty) {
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
