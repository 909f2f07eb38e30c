package app.richcontent

import androidx.compose.ui.focus.FocusRequester
import app.focus.BlockFocusManager
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber
import kotlin.coroutines.Continuation

/** Moves focus to the block at [index] once the focus manager asks for it. */
class FocusRequestJob(
    val index: Int,
    val focusState: BlockFocusManager,
    val focusRequester: FocusRequester,
    completion: Continuation<Any?>?,
) : suspend (CoroutineScope) -> Unit {

    // completion is left from the coroutine form of this job; a suspend function type needs none.
    override suspend fun invoke(p1: CoroutineScope) {
        // The body never suspends.
        val manager = focusState
        val idx = manager.currentIndex()

        if (idx != null) {
            val intValue = idx

            // Only the job for the block the manager points at acts. Jobs for other blocks finish
            // without effect.
            if (index == intValue) {
                Timber.i("Focusing on index $index")

                // requestFocus throws IllegalStateException when the requester is not attached
                // yet. That failure is logged and does not end the coroutine with an error.
                try {
                    focusRequester.requestFocus()
                } catch (e: IllegalStateException) {
                    Timber.e(e, "Failed to move focus")
                }

                // This bookkeeping runs even when focusing failed, so the request is cleared
                // rather than retried.
                manager.lastIndex = manager.currentIndex()
                manager.requestedIndex.value = null
                manager.timestamp.longValue = System.currentTimeMillis()
            }
        }
    }
}
