/*
 * Captures the arguments for LogbookHistory so it can be called later as a (Composer, Int)
 * function. The incoming p2 is ignored, and padding with bit 1 set is passed through
 * updateChangedFlags instead.
 */
package app.notes.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import common.LogbookHistory
import app.notes2.Note
import logs.LogEntry

class LogsListLambda(
    val logs: List<LogEntry>,
    val noteEntities: List<Note>,
    val isExpanded: Boolean,
    val isCompact: Boolean,
    val padding: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        val changed = updateChangedFlags(padding or 1)
        LogbookHistory(logs, noteEntities, isExpanded, isCompact, p1, changed)
    }
}
