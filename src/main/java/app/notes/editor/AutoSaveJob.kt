/*
 * A suspendable block run as a small state machine: invoke builds a fresh copy through create and
 * runs invokeSuspend, which starts the delay in step 0. If the delay suspends, the suspension
 * marker is returned and the coroutine later resumes into step 1, which calls requestFocus.
 */
package app.notes.editor

import androidx.compose.ui.focus.FocusRequester
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.ResultKt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Waits 200 ms, then calls viewModel.requestFocus() once.
 */
class AutoSaveJob(
    val viewModel: FocusRequester,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), (CoroutineScope, Continuation<Unit>) -> Any? {
    /**
     * Resume point: 0 before the delay and 1 after it. Any other value means a resume arrived
     * before the block was started.
     */
    var step: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        AutoSaveJob(viewModel, completion as Continuation<Any?>)

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as AutoSaveJob).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (step) {
            0 -> {
                ResultKt.throwOnFailure(result)
                // Set before the delay so that a resumption enters branch 1 instead of delaying
                // again.
                step = 1
                // Waits 200 ms before acting.
                if (delay(200L, this) === suspended) return suspended
            }
            // Rethrows a failed delay, such as a cancellation, so requestFocus is skipped.
            1 -> ResultKt.throwOnFailure(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Reached both when the delay finishes without suspending and after a resume.
        viewModel.requestFocus()
        return Unit
    }
}
