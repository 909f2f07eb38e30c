/*
 * Holds the content lambda for a button, and the private constructor's kind decides what it draws.
 * The ProgressState constructor selects kind 0 and the String constructor selects kind 1, so label
 * is a ProgressState or a String to match. invoke receives the argument, the composer and the
 * changed flags as untyped values and casts them for the chosen branch.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package ui.components

import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color

/**
 * Kind 0: a progress indicator while busy, else the progress canvas. Kind 1: a text label.
 */
class ButtonContent private constructor(val color: Long, val label: Any, val kind: Int) : (Any?, Any?, Any?) -> Unit {
    constructor(color: Long, label: ProgressState) : this(color, label, 0)

    constructor(label: String, color: Long) : this(color, label, 1)

    override fun invoke(argument: Any?, composerArgument: Any?, changedArgument: Any?) {
        when (kind) {
            0 -> {
                // Moved to ButtonContent.internal.kt (inlined Box needs Compose internals).
                kindZeroContent(argument, composerArgument, changedArgument)
            }
            else -> {
                val composer = composerArgument as Composer
                val changed = (changedArgument as Number).toInt()

                // When the masked changed flags match and the composer is skipping, the previous
                // output is kept and nothing is redrawn.
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val contentAlpha = LocalContentAlpha
                    val composerImpl = composer
                    // The current LocalContentAlpha replaces the alpha of the stored colour, so
                    // the text follows the surrounding content alpha.
                    val alpha = (composerImpl.consume(contentAlpha) as Number).toFloat()
                    val textColor = Color(color).copy(alpha = alpha)

                    Text(label as String, null, textColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerImpl, 0, 0, 131066)
                }
            }
        }
    }
}
