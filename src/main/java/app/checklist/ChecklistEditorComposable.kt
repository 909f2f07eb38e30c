package app.checklist

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.runtime.updateChangedFlags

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
     * set, and defaultFlags is passed unchanged. Each call reuses the values captured at
     * construction.
     */
    override fun invoke(composer: Composer, ignoredChanged: Int) {
        ChecklistEditor(
            modifier = modifier,
            contentModifier = contentModifier,
            value = value,
            onValueChange = onValueChange,
            onExitUpRequested = onExitUpRequested,
            onExitDownRequested = onExitDownRequested,
            onDeleteRequested = onDeleteRequested,
            padding = padding,
            composer,
            updateChangedFlags(flags or 1),
            defaultFlags
        )
    }
}
