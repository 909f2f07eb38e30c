package app.notes.screens

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import common.LogbookHistory
import app.notes2.Note
import logs.LogEntry
import app.notes.util.ComposeHelpers

/**
 * Variant 0 renders the log history, taking the log list from p1. Variant 1 wraps a content
 * callback and may add a leading indicator before it.
 */
class ButtonLambda private constructor(
    val variant: Int,
    val content: Any,
    val isExpanded: Boolean,
    val isCompact: Boolean,
) : Function3<Any?, Composer, Int, Unit> {

    constructor(noteEntities: List<Note>, isExpanded: Boolean, isCompact: Boolean) :
        this(0, noteEntities, isExpanded, isCompact)

    constructor(isExpanded: Boolean, isCompact: Boolean, content: (Composer, Int) -> Unit) :
        this(1, content, isExpanded, isCompact)

    override fun invoke(p1: Any?, p2: Composer, p3: Int) {
        when (variant) {
            0 -> {
                // p1 must be a List<LogEntry>. The flag value passed is fixed and p3 is ignored.
                LogbookHistory(p1 as List<LogEntry>, content as List<Note>, isExpanded, isCompact, p2, 72)
            }
            else -> {
                val composer = p2
                if ((p3 and 81) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceableGroup(-321325398)
                    // Leading indicator shown before the button content
                    if (isExpanded) {
                        val companion = Modifier
                        val modifier = companion.size(18)
                        // isCompact chooses between two Color values for the indicator.
                        CircularProgressIndicator(modifier, if (isCompact) Color.White else Color.Gray, 3, 0L, 0, composer, 390, 24)
                        ComposeHelpers.BoxContainer(composer, companion.width(8))
                    }
                    composer.endReplaceableGroup()
                    val content2 = content as Function2<Composer, Int, Unit>
                    // The content runs whether or not the indicator was drawn, and always receives
                    // a zero flag argument.
                    content2.invoke(composer, 0)
                }
            }
        }
    }
}
