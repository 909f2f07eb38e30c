/*
 * Applies one numeric key command to a PreparedSelection by rewriting its text and selection in
 * place, for the caller to read back. An unknown command clears the shared consumed flag so the
 * key is passed on.
 */
package app.textinput

import androidx.compose.ui.text.TextRange
import app.callbacks2.TextKeyInput
import app.keycommands.KeyCommands
import app.textselection.PreparedSelection
import kotlin.jvm.internal.Ref

/** Runs key [command] on a prepared selection of [input]; [consumed] is cleared for a command it does not know. */
class KeyCommandHandler(
    private val command: Int,
    private val input: TextKeyInput,
    private val consumed: Ref.BooleanRef
) : (PreparedSelection) -> Unit {

    override fun invoke(prepared: PreparedSelection) {
        val selection = prepared.selection
        val text = prepared.text
        when (command) {
            // A collapsed cursor steps one left, stopping at 0; a selected range collapses to its
            // start instead.
            KeyCommands.LEFT -> prepared.selection = TextRange(if (selection.collapsed) (selection.min - 1).coerceAtLeast(0) else selection.min)
            // Mirrors LEFT: a cursor steps right up to the text length, a range collapses to its
            // end.
            KeyCommands.RIGHT -> prepared.selection = TextRange(if (selection.collapsed) (selection.max + 1).coerceAtMost(text.length) else selection.max)
            KeyCommands.HOME -> prepared.selection = TextRange(0)
            KeyCommands.END -> prepared.selection = TextRange(text.length)
            KeyCommands.SELECT_ALL -> prepared.selection = TextRange(0, text.length)
            KeyCommands.DELETE_PREV_CHAR, KeyCommands.DELETE_NEXT_CHAR -> {
                // Without a selection the character before (or after) the cursor goes.
                val start = if (!selection.collapsed || command == KeyCommands.DELETE_NEXT_CHAR) selection.min else (selection.min - 1).coerceAtLeast(0)
                val end = if (!selection.collapsed || command == KeyCommands.DELETE_PREV_CHAR) selection.max else (selection.max + 1).coerceAtMost(text.length)
                prepared.text = text.removeRange(start, end)
                // The cursor lands where the removed range started.
                prepared.selection = TextRange(start)
            }
            else -> consumed.element = false
        }
    }
}
