package app.search

import k0.l_2
import kotlinx.coroutines.delay

/**
 * Waits 200 ms, then calls onFinish before onDelayed; does nothing unflagged.
 */
internal class DelayedAction(private val shouldDelay: Boolean, private val onFinish: l_2, private val onDelayed: () -> Unit) {
    suspend fun run() {
        if (shouldDelay) {
            delay(200)
            onFinish.a()
            onDelayed()
        }
    }
}
