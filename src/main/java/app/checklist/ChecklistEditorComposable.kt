package app.checklist

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.ui.compose.composableCall

// ChecklistEditor as a composable lambda, so it can be called with the composer given here
private val checklistEditorCall: @Composable (Modifier, Modifier, ChecklistEditorValue, (ChecklistEditorValue) -> Unit, () -> Unit, () -> Unit, () -> Unit, Float) -> Unit =
    { modifier, textModifier, value, onValueChange, onExitUp, onExitDown, onDelete, textScale ->
        ChecklistEditor(modifier, textModifier, value, onValueChange, onExitUp, onExitDown, onDelete, textScale)
    }

// Re-invokes ChecklistEditor with the captured arguments
class ChecklistEditorComposable(
    private val modifier: Modifier,
    private val contentModifier: Modifier,
    private val value: ChecklistEditorValue,
    private val onValueChange: (ChecklistEditorValue) -> Unit,
    private val onExitUpRequested: () -> Unit,
    private val onExitDownRequested: () -> Unit,
    private val onDeleteRequested: () -> Unit,
    private val padding: Float,
    private val flags: Int,
    private val defaultFlags: Int
) : (Composer, Int) -> Unit {
    /**
     * The incoming change flags are ignored. The captured flags are passed on with the lowest bit
     * set; defaultFlags has no use, as every argument is given. Each call reuses the values captured at
     * construction.
     */
    override fun invoke(composer: Composer, ignoredChanged: Int) {
        @Suppress("UNCHECKED_CAST")
        composableCall<Function10<Modifier, Modifier, ChecklistEditorValue, (ChecklistEditorValue) -> Unit, () -> Unit, () -> Unit, () -> Unit, Float, Composer, Int, Unit>>(checklistEditorCall).invoke(
            modifier,
            contentModifier,
            value,
            onValueChange,
            onExitUpRequested,
            onExitDownRequested,
            onDeleteRequested,
            padding,
            composer,
            flags or 1
        )
    }
}
