/*
 * Suspends the caller until a child rectangle, mapped into a responder node's coordinates, is
 * handled by that responder's bring-into-view queue. The rectangle is read through a lambda, so
 * each read reflects the current layout. If it cannot be mapped, or isMaxVisible accepts it, the
 * call returns at once. Otherwise a request holding the lambda and the continuation is placed in
 * the queue by containment, which may cancel queued requests, and an animation is started.
 */
package bringintoview

import androidx.compose.foundation.gestures.ContentInViewNode
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun BringIntoViewRectCoroutine(
    node: ResponderNode,
    coordinates: LayoutCoordinates,
    rect: () -> Rect?,
) {
    val responder = node.responder
    // Bounds of the child translated into the responder node's coordinates.
    val localRect: () -> Rect? = {
        val bounds = rect()
        val nodeCoordinates = node.coordinates()
        if (bounds == null || nodeCoordinates == null) {
            null
        } else {
            // localPositionOf with Offset.Zero gives the child's origin in the node's space; e.g.
            // bounds (0,0,10,10) with that origin at (20,30) become (20,30,30,40).
            bounds.translate(nodeCoordinates.localPositionOf(coordinates, Offset.Zero))
        }
    }
    val rect1 = localRect()
    if (rect1 != null && !responder.isMaxVisible(rect1, responder.viewportSize)) {
        suspendCancellableCoroutine<Unit> { continuation ->
            val request = ContentInViewNode.Request(localRect, continuation)
            val queue = responder.bringIntoViewRequests
            // Read again inside the block; if the child can no longer be mapped, the caller
            // resumes without queueing.
            val requestBounds = localRect()
            if (requestBounds == null) {
                continuation.resume(Unit)
            } else {
                // Registered before insertion, so a request cancelled later, including by a newer
                // call below, removes itself from the queue.
                continuation.invokeOnCancellation { queue.requests.remove(request) }
                val requests = queue.requests
                run enqueue@{
                    for (i in requests.indices.reversed()) {
                        val otherBounds = requests[i].currentBounds() ?: continue
                        val intersection = requestBounds.intersect(otherBounds)
                        // Equal to the new bounds means the other request contains it, e.g. new
                        // (0,0,10,10) inside (0,0,100,100); the new one goes right after it.
                        if (intersection == requestBounds) {
                            requests.add(i + 1, request)
                            return@enqueue
                        }
                        // The other request is not inside the new one, e.g. (50,50,60,60) against
                        // (0,0,10,10), so it and every later entry are cancelled; one like
                        // (0,0,5,5) is kept and the scan goes on.
                        if (intersection != otherBounds) {
                            val cause = CancellationException("bringIntoView call interrupted by a newer, non-overlapping call")
                            for (j in requests.size - 1 downTo i) {
                                requests[j].continuation.cancel(cause)
                            }
                        }
                    }
                    // Reached when no queued request contains the new bounds.
                    requests.add(0, request)
                }
                if (!responder.isAnimationRunning) {
                    // launchAnimation is called only while isAnimationRunning is false.
                    responder.launchAnimation()
                }
            }
        }
    }
}
