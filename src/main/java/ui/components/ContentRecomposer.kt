package ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/**
 * Calls [NoteCard] again with the same arguments when its scope restarts.
 */
class ContentRecomposer(
    val checked: Boolean,
    val state: ProgressState,
    val modifier: Modifier,
    val normalColor: Long,
    val selectedColor: Long,
    val enabled: Boolean,
    val changedFlags: Int,
    val defaultFlags: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Bit 1 is forced into changedFlags before updateChangedFlags. The defaults flags pass
        // through unchanged.
        val updatedChanged = updateChangedFlags(changedFlags or 1)
        NoteCard(checked, state, modifier, normalColor, selectedColor, enabled, composer, updatedChanged, defaultFlags)
    }
}
