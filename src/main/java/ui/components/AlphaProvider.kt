package ui.components

/**
 * Kind 0: full alpha once the state is complete, dimmed otherwise. Other kinds: half of the state's size.
 */
class AlphaProvider(val state: ProgressState, val kind: Int) : () -> Float {
    override fun invoke(): Float {
        return when (kind) {
            // Stays at 0.3 until completed divided by total reaches 1; for example, 3 of 4 stays
            // dimmed.
            0 -> if (state.completed() / state.total() >= 1f) 1f else 0.3f
            else -> state.size.g() * 0.5f
        }
    }
}
