package app.notes.editor

import app.notes2.Notebook

/**
 * Writes each incoming value into state. Kind picks the cast, and a value of another type throws.
 */
class StateUpdater(
    val state: T.V_2,
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val value0 = value as P0.v_2
                // Titles are single-line, so line breaks are dropped.
                state.value = P0.v_2.b(
                    value0,
                    T4.s_2.v0(value0.a.c, "\n", ""),
                    0L,
                    6,
                )
            }
            1 -> state.value = value as Notebook
            else -> state.value = value as J0.x_2
        }
    }
}
