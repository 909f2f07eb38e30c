package app.richcontent

import androidx.compose.ui.focus.FocusRequester
import app.focus.BlockFocusManager
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/** Moves focus to the block at [index] once the focus manager asks for it. */
class FocusRequestJob(
    val index: Int,
    val focusState: BlockFocusManager,
    val focusRequester: FocusRequester,
    completion: Continuation<Any?>?,
) :
    SuspendLambda(2, completion),
    (CoroutineScope, Continuation<Any?>) -> Any? {
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return FocusRequestJob(index, focusState, focusRequester, completion as Continuation<Any?>)
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? {
        // Runs the body directly and always returns Unit, because invokeSuspend never suspends.
        val job = create(p1, p2) as FocusRequestJob
        job.invokeSuspend(Unit)
        return Unit
    }

    override fun invokeSuspend(result: Any?): Any? {
        throwOnFailure(result)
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
        return Unit
    }
}
