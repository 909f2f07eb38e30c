/*
 * Scaffold body that fills the available size, applies the scaffold's inner padding and shows the
 * logs resource through NotesUtils.AnimatedViewDataResource. The resource's content is a
 * ButtonLambda in its note-list variant, wrapped by composableLambda.
 */
package app.notes.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Modifier
import app.notes2.Note
import util.NotesUtils
import util.viewDataResourceContent
import app.ui2.ContentState
import androidx.compose.runtime.Composable
import app.ui.compose.composableCall

// NotesUtils.AnimatedViewDataResource, called with the composer this lambda is given.
@Suppress("UNCHECKED_CAST")
private val viewDataResourceContentCall: @Composable (ContentState, Modifier, @Composable (ContentState) -> Unit) -> Unit =
    { resource, modifier, content -> NotesUtils.AnimatedViewDataResource(resource, modifier, content = content) }

class ScaffoldLambda(
    val logsResource: ContentState,
    val noteEntities: List<Note>,
    val isExpanded: Boolean,
    val isCompact: Boolean,
) : Function3<PaddingValues, Composer, Int, Unit> {
    override fun invoke(scaffoldPadding: PaddingValues, p2: Composer, p3: Int) {
        // When p3 carries no change bits for scaffoldPadding (p3 and 14 is 0), the composer is
        // asked: 4 marks changed padding, 2 marks unchanged padding.
        val changed = if ((p3 and 14) == 0) p3 or (if (p2.changed(scaffoldPadding)) 4 else 2) else p3
        // For example, p3 = 16 with unchanged padding gives 16 or 2 = 18, and 18 and 91 = 18. That
        // skips the body when the composer allows skipping.
        if ((changed and 91) == 18 && p2.skipping) {
            p2.skipToGroupEnd()
        } else {
            val modifier = Modifier.fillMaxSize().padding(scaffoldPadding)
            // A fixed key with the tracked flag lets composableLambda keep one lambda instance for
            // the wrapped ButtonLambda across recompositions.
            val content = composableLambda(p2, -1485855940, true,
                ButtonLambda(noteEntities, isExpanded, isCompact))
            composableCall<Function5<ContentState, Modifier, Any, Composer, Int, Unit>>(viewDataResourceContentCall).invoke(logsResource, modifier, content, p2, 0)
        }
    }
}
