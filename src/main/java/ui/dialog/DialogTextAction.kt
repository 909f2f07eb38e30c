/*
 * Wraps a dialog text call so it can be replayed later with a new composer; every branch ignores
 * changed and passes the stored flags with bit 1 forced on.
 */
package ui.dialog

import alertdialog.showSecondaryText
import alertdialog.showText
import app.keystore.QueryUtil
import compose.ComposeScope
import compose.nextChangedFlags

/**
 * Recomposes one of the dialog texts; [kind] selects which one.
 */
internal class DialogTextAction(
    private val text: String,
    private val changedFlags: Int,
    private val kind: Int,
) : Function2<ComposeScope, Int, Unit> {
    /**
     * kind 0 selects showText, 1 selects showSecondaryText, and any other value, negatives
     * included, falls through to QueryUtil.showTitle.
     */
    override fun invoke(composer: ComposeScope, changed: Int) = when (kind) {
        0 -> showText(text, composer, nextChangedFlags(changedFlags or 1))
        1 -> showSecondaryText(
            text,
            composer,
            nextChangedFlags(changedFlags or 1),
        )

        else -> QueryUtil.showTitle(text, composer, nextChangedFlags(changedFlags or 1))
    }
}
