/*
 * Replays a LoadingContent call with stored arguments, in the (Composer, Int) -> Unit shape.
 */
package app.ui.state

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class ContentWrapper(
    private val isLoading: Boolean,
    private val content: (Composer, Int) -> Unit,
    private val changedFlags: Int,
    private val defaultMask: Int
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // The changed argument is ignored; the stored mask gets its lowest bit set before
        // updateChangedFlags.
        LoadingContent(
            isLoading,
            content,
            composer,
            updateChangedFlags(changedFlags or 1),
            defaultMask
        )
    }
}
