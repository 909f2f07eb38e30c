/*
 * When shouldDelay is set, run waits 200 milliseconds, requests focus through the FocusRequester
 * and then calls onDelayed; otherwise it does nothing.
 */
package app.search

import kotlinx.coroutines.delay
import androidx.compose.ui.focus.FocusRequester

internal class DelayedAction(private val shouldDelay: Boolean, private val onFinish: FocusRequester, private val onDelayed: () -> Unit) {
    suspend fun run() {
        if (shouldDelay) {
            delay(200)
            onFinish.requestFocus()
            onDelayed()
        }
    }
}
