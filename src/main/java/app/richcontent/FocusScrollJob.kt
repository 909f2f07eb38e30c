/*
 * Scrolls a LazyListState to the index that BlockFocusManager reports as current, written as a
 * SuspendLambda state machine. invoke creates a fresh instance bound to the caller's continuation
 * and runs invokeSuspend on it. label records whether the scroll has started, so a resumption
 * after animateScrollToItem suspends simply ends the job. When no block has focus, nothing
 * scrolls.
 */
package app.richcontent

import androidx.compose.foundation.lazy.LazyListState
import app.focus.BlockFocusManager
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda

/** Scrolls the list to the block that currently has focus. */
class FocusScrollJob(
    val focusState: BlockFocusManager,
    val listState: LazyListState,
    completion: Continuation<Any?>?,
) :
    SuspendLambda(2, completion),
    (CoroutineScope, Continuation<Any?>) -> Any? {
    /**
     * 0 before the scroll starts and 1 once it has been launched; any other value makes
     * invokeSuspend throw.
     */
    var label = 0

    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? {
        // Each call runs on a new instance from create, so invoke never advances the label of this
        // instance.
        return (this.create(p1, p2) as FocusScrollJob).invokeSuspend(Unit)
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return FocusScrollJob(focusState, listState, completion as Continuation<Any?>)
    }

    override fun invokeSuspend(result: Any?): Any? {
        when (label) {
            0 -> {
                throwOnFailure(result)
                val idx = focusState.currentIndex()
                if (idx != null) {
                    // label is advanced before the scroll starts, so if the scroll suspends, the
                    // resumption enters the branch for 1.
                    label = 1
                    val outcome = suspend { listState.animateScrollToItem(idx) }
                        .startCoroutineUninterceptedOrReturn(this)
                    // COROUTINE_SUSPENDED is passed up so that the caller waits. Otherwise the
                    // scroll has already finished and the job returns Unit.
                    if (outcome === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
            }
            // On resumption after the scroll, throwOnFailure rethrows any exception the scroll
            // ended with.
            1 -> {
                throwOnFailure(result)
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
