package app.notes.screens

import D.P
import T.l_2
import T.p_2
import app.notes2.Note
import util.NotesUtils
import app.ui2.ContentState

class ScaffoldLambda(
    val logsResource: ContentState,
    val noteEntities: List<Note>,
    val isExpanded: Boolean,
    val isCompact: Boolean,
) : Function3<P, l_2, Int, Unit> {
    override fun invoke(scaffoldPadding: P, p2: l_2, p3: Int) {
        // The padding-dependent value is added only when (p3 and 14) is zero. Otherwise p3 is used
        // unchanged.
        val changed = if ((p3 and 14) == 0) p3 or (if ((p2 as p_2).g(scaffoldPadding)) 4 else 2) else p3
        if ((changed and 91) == 18 && (p2 as p_2).B()) {
            (p2 as p_2).P()
        } else {
            val modifier = androidx.compose.foundation.layout.a_2.g(androidx.compose.foundation.layout.d_2.c, scaffoldPadding)
            // The nested ButtonLambda is variant 0, so it later receives the log list as its first
            // argument.
            val content = b0.g_2.b(p2, -1485855940,
                ButtonLambda(noteEntities, isExpanded, isCompact))
            NotesUtils.viewDataResourceContent(logsResource, modifier, null, content, p2, 3072, 4)
        }
    }
}
