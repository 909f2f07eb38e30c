package ui.components

import T.q_2

/**
 * Calls [NoteCard] again with the same arguments when its scope restarts.
 */
class ContentRecomposer(
    val checked: Boolean,
    val state: ProgressState,
    val modifier: g0.l_2,
    val normalColor: Long,
    val selectedColor: Long,
    val enabled: Boolean,
    val changedFlags: Int,
    val defaultFlags: Int
) : (T.l_2, Int) -> Unit {
    override fun invoke(composer: T.l_2, changed: Int) {
        // Bit 1 is forced into changedFlags before q_2.V. The defaults flags pass through
        // unchanged.
        val updatedChanged = q_2.V(changedFlags or 1)
        NoteCard(checked, state, modifier, normalColor, selectedColor, enabled, composer, updatedChanged, defaultFlags)
    }
}
