/*
 * Supplies the content of a text button: a TextButton labelled with the notes_search_back string,
 * or a skip when nothing changed.
 */
package ui.components2

import app.ui.common2.AppUtils
import compose.ComposeScope
import layout.TextButtonScope
import nl.prinelia.notes.R
import widgets.MaterialButtons

internal object TextButtonContent : Function3<TextButtonScope, ComposeScope, Int, Unit> {
    override fun invoke(
        scope: TextButtonScope,
        composer: ComposeScope,
        changed: Int,
    ) {
        // Skips only when bits 0x01, 0x10 and 0x40 of changed equal exactly 0x10 and the composer
        // is skipping; changed 0x10 can skip, 0x11 always redraws.
        if ((changed and 0x51) != 0x10 || !composer.skipping) {
            MaterialButtons.TextButton(AppUtils.getStringResource(R.string.notes_search_back, composer), null, 0L, 0L, null, null, null,
                0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
