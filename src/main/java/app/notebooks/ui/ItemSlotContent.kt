/*
 * Provides argument-free lazy-list item bodies whose output depends only on kind: kind 0 draws the
 * drawer title bar and then a box of Spacing.spacerSize height, every other kind a divider padded
 * vertically by Spacing.dividerPadding. The companion holds shared instances for kinds 0, 1 and 2.
 */
package app.notebooks.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.Modifier
import androidx.compose.runtime.Composer
import app.material.Dividers
import app.notes.util.ComposeHelpers
import app.notes.util.BoxContainer
import app.ui.state.Spacing
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding

/**
 * Item content for a lazy list: kind 0 shows a sized box, the other kinds a divider with vertical padding.
 */
class ItemSlotContent(val kind: Int) : Function3<LazyItemScope, Composer?, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        scope: Composer?,
        flags: Int,
    ) {
        when (kind) {
    0 -> {
            // Same skip rule as the other item bodies: skipped only when the masked flags equal 16
            // and the composer is skipping.
            if ((flags and 81) != 16 || !(scope as Composer).skipping) {
                // The title bar is emitted before the box, so the spacing appears below it.
                drawerTitleBar(0, scope as Composer)
                ComposeHelpers.BoxContainer(scope as Composer, Modifier.height(Spacing.spacerSize))
            } else { scope.skipToGroupEnd() }
        }
    1 -> {
            if ((flags and 81) != 16 || !(scope as Composer).skipping) {
                Dividers.divider(Modifier.padding(vertical = Spacing.dividerPadding), 0L, 0.0f, 0.0f, scope as Composer, 0, 14)
            } else { scope.skipToGroupEnd() }
        }
    else -> {
            // Identical to kind 1, so divider and secondDivider draw the same output.
            if ((flags and 81) != 16 || !(scope as Composer).skipping) {
                Dividers.divider(Modifier.padding(vertical = Spacing.dividerPadding), 0L, 0.0f, 0.0f, scope as Composer, 0, 14)
            } else { scope.skipToGroupEnd() }
        }
}
    }

    /**
     * secondDivider differs from divider only in its kind value; both reach a divider branch.
     */
    companion object {
        @JvmField
        val spacer = ItemSlotContent(0)

        @JvmField
        val divider = ItemSlotContent(1)

        @JvmField
        val secondDivider = ItemSlotContent(2)
    }
}
