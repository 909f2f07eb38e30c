/*
 * Replays a NotesUtils.viewDataResourceContent call with stored arguments, so it can be passed
 * where a (Composer, Int) -> Unit is expected.
 */
package app.ui.state

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.ui2.ContentState
import util.NotesUtils

class ResourceContentWrapper(
    private val viewDataResource: ContentState,
    private val modifier: Modifier,
    private val onRetry: ((Any?) -> Unit)?,
    private val content: (Any?, Composer, Int) -> Unit,
    private val changedFlags: Int,
    private val defaultMask: Int
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // The changed argument of invoke is dropped; the stored mask gets its lowest bit set and
        // goes through updateChangedFlags, while defaultMask passes unchanged.
        NotesUtils.viewDataResourceContent(
            viewDataResource,
            modifier,
            onRetry,
            content,
            composer,
            updateChangedFlags(changedFlags or 1),
            defaultMask
        )
    }
}
