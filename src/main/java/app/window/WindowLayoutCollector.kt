/*
 * Feeds window layout changes for one activity into a producer channel for as long as the channel
 * stays open.
 */
package app.window

import actions.TaggedAction
import android.app.Activity
import backendapi.WindowBackend
import executors.TaggedExecutor
import flowscope.ProducerChannelScope
import kotlinx.coroutines.channels.awaitClose

class WindowLayoutCollector(val backend: ViewFilters, val activity: Activity) :
    suspend (ProducerChannelScope) -> Unit {

    override suspend fun invoke(scope: ProducerChannelScope) {
        val forwarder = LayoutInfoForwarder(scope)
        val windowBackend = backend.windowBackend as WindowBackend
        // The forwarder pushes each layout update into scope. The close action receives the
        // backend and this same forwarder.
        windowBackend.registerLayoutChangeCallback(activity, TaggedExecutor(0), forwarder)
        val closeAction = TaggedAction(3, backend, forwarder)
        // Keeps the scope open until it is closed, then runs the close action
        scope.awaitClose(closeAction)
    }
}
