/*
 * Draws one text label for a dropdown row, chosen by a fixed index, as a function of a row scope,
 * a composer and change flags. Indexes 0 to 3 each pick their own string resource, and every other
 * index falls back to a fifth one. Each branch applies the same skip check before it emits Text.
 * The companion holds five shared instances built with indexes 0 to 4, so the same object serves
 * every use of that option.
 */
package app.pictures

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource

/**
 * index is set at construction and never changes, so a given instance always draws the same label.
 */
class DropdownItemContent(val index: Int) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        when (index) {
            0 -> {
                // Text is emitted unless the bits under 0x51 equal exactly 0x10 and skipping is
                // true. For example, changed = 0x10 with skipping true calls skipToGroupEnd() and draws nothing.
                if (changed and 0x51 == 0x10 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Only the first argument, the string, differs between branches; the remaining
                    // positional values, including the trailing 131070, are identical in all five,
                    // so the labels share one styling.
                    Text(
                        stringResource(2131886486, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, null, composer, 0, 0, 131070
                    )
                }
            }
            1 -> {
                if (changed and 0x51 == 0x10 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Text(
                        stringResource(2131886482, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, null, composer, 0, 0, 131070
                    )
                }
            }
            2 -> {
                if (changed and 0x51 == 0x10 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Text(
                        stringResource(2131886484, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, null, composer, 0, 0, 131070
                    )
                }
            }
            3 -> {
                if (changed and 0x51 == 0x10 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Text(
                        stringResource(2131886481, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, null, composer, 0, 0, 131070
                    )
                }
            }
            else -> {
                // Reached by index 4, which is FIFTH_OPTION, and by any other value outside 0 to
                // 3, including negative ones.
                if (changed and 0x51 == 0x10 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Text(
                        stringResource(2131886258, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, null, composer, 0, 0, 131070
                    )
                }
            }
        }
    }

    /**
     * These five instances are the only ones built here, and they map one to one onto the branches
     * above.
     */
    companion object {
        /**
         * Each instance is exposed to Java callers as a plain static field on the outer class,
         * without a getter.
         */
        @JvmField
        val FIRST_OPTION = DropdownItemContent(0)
        @JvmField
        val SECOND_OPTION = DropdownItemContent(1)
        @JvmField
        val THIRD_OPTION = DropdownItemContent(2)
        @JvmField
        val FOURTH_OPTION = DropdownItemContent(3)
        @JvmField
        val FIFTH_OPTION = DropdownItemContent(4)
    }
}
