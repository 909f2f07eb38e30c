/*
 * Holds the arguments for ScaffoldContent, including the back-navigation callback, and replays
 * them when given a composer. Flags come from padding with its lowest bit set, passed through
 * updateChangedFlags; p2 is not used.
 */
package app.notes.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import common.ScaffoldContent
import app.notes2.Note
import app.ui2.ContentState

class LogsScreenLambda(
    val logsResource: ContentState,
    val noteEntities: List<Note>,
    val isExpanded: Boolean,
    val isCompact: Boolean,
    val onNavBackPressed: () -> Unit,
    val padding: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        val changed = updateChangedFlags(padding or 1)
        ScaffoldContent(logsResource, noteEntities, isExpanded, isCompact, onNavBackPressed, p1, changed)
    }
}
