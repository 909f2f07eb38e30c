/*
 * Loops without returning, awaiting one frame per pass and handing it to a new FrameTickAction
 * built from the state, config, scope and a shared duration scale.
 */
package app.animation

import androidx.compose.runtime.monotonicFrameClock
import androidx.compose.runtime.snapshotFlow
import app.frames.FrameTickAction
import app.platform.FramePolicy
import app.runtime.ComposeState
import app.runtime.ScopeReader
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

class RetryLoopJob(
    private val state: ComposeState,
    private val config: RetryConfig,
) {

    suspend fun run(scope: CoroutineScope): Nothing {
        // The scale starts at 1 and is shared with each FrameTickAction, so a tick can change the
        // value that this loop checks.
        val durationScale = Ref.FloatRef()
        durationScale.element = 1f
        while (true) {
            val onFrame = FrameTickAction(state, config, durationScale, scope)
            Helpers.checkElement(coroutineContext[FramePolicy.Key])
            coroutineContext.monotonicFrameClock.withFrameNanos(onFrame)
            // With a zero scale, wait for the flow to report a positive value before looping
            if (durationScale.element == 0f) {
                snapshotFlow(ScopeReader(scope, 25)).first { it > 0f }
            }
        }
    }
}
