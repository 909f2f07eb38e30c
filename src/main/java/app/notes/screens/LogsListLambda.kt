package app.notes.screens

import T.l_2
import T.q_2
import common.LogbookHistory
import app.notes2.Note
import logs.LogEntry

class LogsListLambda(
    val logs: List<LogEntry>,
    val noteEntities: List<Note>,
    val isExpanded: Boolean,
    val isCompact: Boolean,
    val padding: Int,
) : Function2<l_2, Int, Unit> {
    override fun invoke(p1: l_2, p2: Int) {
        // As in LogsScreenLambda, p2 is ignored and padding always has its lowest bit set.
        val changed = q_2.V(padding or 1)
        LogbookHistory(logs, noteEntities, isExpanded, isCompact, p1, changed)
    }
}
