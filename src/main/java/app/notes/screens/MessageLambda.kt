package app.notes.screens

import J0.c_2
import J0.t_2
import T.l_2
import T.q_2
import common.appendLogbookEntry
import logs.LogEntry

/**
 * Captures the arguments for appendLogbookEntry. invoke ignores p2 and derives its flags from
 * padding with the lowest bit set.
 */
class MessageLambda(
    val headerEntry: c_2,
    val entry: LogEntry,
    val defaultSpanStyle: t_2,
    val warnSpanStyle: t_2,
    val errorSpanStyle: t_2,
    val isFirst: Boolean,
    val isLast: Boolean,
    val padding: Int,
) : Function2<l_2, Int, Unit> {
    override fun invoke(p1: l_2, p2: Int) {
        val changed = q_2.V(padding or 1)
        appendLogbookEntry(headerEntry, entry, defaultSpanStyle, warnSpanStyle, errorSpanStyle, isFirst, isLast,
                           p1, changed)
    }
}
