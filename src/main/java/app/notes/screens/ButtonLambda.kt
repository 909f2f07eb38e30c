package app.notes.screens

import N.Y1_2
import T.l_2
import T.p_2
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
) : Function3<Any?, l_2, Int, Unit> {

    constructor(noteEntities: List<Note>, isExpanded: Boolean, isCompact: Boolean) :
        this(0, noteEntities, isExpanded, isCompact)

    constructor(isExpanded: Boolean, isCompact: Boolean, content: (l_2, Int) -> Unit) :
        this(1, content, isExpanded, isCompact)

    override fun invoke(p1: Any?, p2: l_2, p3: Int) {
        when (variant) {
            0 -> {
                // p1 must be a List<LogEntry>. The flag value passed is fixed and p3 is ignored.
                LogbookHistory(p1 as List<LogEntry>, content as List<Note>, isExpanded, isCompact, p2, 72)
            }
            else -> {
                val composer = p2 as p_2
                if ((p3 and 81) == 16 && composer.B()) {
                    composer.P()
                } else {
                    composer.V(-321325398)
                    // Leading indicator shown before the button content
                    if (isExpanded) {
                        val companion = g0.i_2.b
                        val modifier = androidx.compose.foundation.layout.d_2.g(companion, 18)
                        // isCompact chooses between two r_2 values for the indicator.
                        Y1_2.a(3, 0, 390, 24, if (isCompact) m0.r_2.f else m0.r_2.d, 0L, composer, modifier)
                        ComposeHelpers.BoxContainer(composer, androidx.compose.foundation.layout.d_2.k(companion, 8))
                    }
                    composer.t(false)
                    val content2 = content as Function2<l_2, Int, Unit>
                    // The content runs whether or not the indicator was drawn, and always receives
                    // a zero flag argument.
                    content2.invoke(composer, 0)
                }
            }
        }
    }
}
