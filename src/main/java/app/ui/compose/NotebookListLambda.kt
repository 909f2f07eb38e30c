/*
 * Acts as one composable lambda for two notebook-list slots, chosen by lambdaId. Id 0 shows the
 * given text under an OK button in a scrolling column. Any other id shows a button with the Add
 * icon. Both routes use the onItemClick given to the constructor as the click handler.
 */
package app.ui.compose

import ads.view.ClickCallbackLambda
import theme.Dimens
import app.richcontent.ActionButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Button
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * lambdaId 0 renders FlowColumn and expects a AnnotatedString first argument; any other id renders
 * ListLayout and expects an LazyItemScope, so a mismatch throws ClassCastException.
 */
class NotebookListLambda(
    val lambdaId: Int,
    val onItemClick: Function0<Unit>,
) : Function3<Any?, Any?, Any?, Unit> {
    /**
     * The three arguments arrive untyped and each branch casts them; changed must be a Number and
     * is narrowed to Int before either layout sees it.
     */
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

    /** The [logs] in a scrolling column below a button that runs [onItemClick]. */
    @Suppress("UNCHECKED_CAST")
    private fun FlowColumn(
        logs: AnnotatedString,
        composer: Composer,
        changed: Int,
    ) {
        // The mask 14 keeps only bits 1 to 3 of changed, the slot Compose uses for the first
        // argument's change state, and onItemClick is passed along as the button's click handler.
        composableCall<Function4<AnnotatedString, () -> Unit, Composer, Int, Unit>>(flowColumnCall)
            .invoke(logs, onItemClick, composer, changed and 14)
    }

    @Suppress("UNCHECKED_CAST")
    private fun ListLayout(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // Skips only when changed masked with 81 equals 16 and the composer reports skipping; for
        // example changed 0x10 gives 16 and may skip, while 0x11 gives 17 and always draws.
        if ((changed and 81) == 16 && (composer).skipping) {
            composer.skipToGroupEnd()
        } else {
            val icon = Icons.Filled.Add
            val updateChangedFlags = composer
            // The start and end group calls must stay paired around the remember steps so the
            // remembered slot keeps its place across recompositions.
            updateChangedFlags.startReplaceableGroup(-484292827)
            val action = onItemClick
            // changed(action) compares onItemClick with the value recorded at the last
            // composition, so a new callback instance forces a new wrapper.
            val hostingController = updateChangedFlags.changed(action)
            // Composer.Empty means nothing has been stored yet, as on the first composition.
            var remembered = updateChangedFlags.rememberedValue()
            // Reuse the remembered click callback unless the action changed.
            if (hostingController || remembered === Composer.Empty) {
                remembered = ClickCallbackLambda(22, action)
                updateChangedFlags.updateRememberedValue(remembered)
            }
            val onClick = remembered as Function0<Unit>
            updateChangedFlags.endReplaceableGroup()
            // The remembered wrapper, not onItemClick itself, becomes the button's click handler.
            ActionButton(icon, 2131886113, onClick, updateChangedFlags, 0)
        }
    }
}

/**
 * Lays out top to bottom an OK button, an 8 dp spacer and the text at 20 sp; the padding follows
 * verticalScroll, so it scrolls with the content.
 */
private val flowColumnCall: @Composable (AnnotatedString, () -> Unit) -> Unit = { logs, onClick ->
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Button(onClick = onClick) { Text(stringResource(android.R.string.ok)) }
        Spacer(Modifier.padding(vertical = 8.dp))
        Text(logs, fontSize = 20.sp)
    }
}
