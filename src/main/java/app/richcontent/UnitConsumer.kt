/*
 * Supplies shared no-op Picture callbacks; both variants ignore the picture.
 */
package app.richcontent

import app.media.Picture

/** Picture callbacks that do nothing. */
class UnitConsumer(val variant: Int) : (Picture) -> Unit {
    override fun invoke(p1: Picture) {
        when (variant) {
            0 -> {}
            else -> {}
        }
    }

    /**
     * Callers can reuse these two instances rather than creating new ones.
     */
    companion object {
        @JvmField
        val INSTANCE = UnitConsumer(0)

        @JvmField
        val INSTANCE2 = UnitConsumer(1)
    }
}
