/*
 * Holds requester nodes and, on request, asks each node's relocation parent, in list order, to
 * bring that node into view.
 */
package bringintoview

import androidx.compose.runtime.collection.mutableVectorOf
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.node.findNearestAncestor
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.unit.toSize

internal class BringIntoViewRequestQueue {
    val requests = mutableVectorOf<BringIntoViewRequesterNodeImpl>()

    suspend fun bringChildIntoView(rect: Rect?) {
        requests.forEach { node ->
            // Falls back to the node's default parent when no ancestor provides one.
            val parent = node.findNearestAncestor(RelocationParentKey) as RelocationParent? ?: node.defaultParent
            // Nodes without coordinates are skipped and the rest continue.
            val coordinates = node.coordinates() ?: return@forEach
            parent.bringChildIntoView(coordinates) {
                // With no rect, the node's own bounds are used, e.g. size 100x40 gives
                // Rect(0,0,100,40), read on each call of the lambda.
                rect ?: node.coordinates()?.size?.toSize()?.toRect()
            }
        }
    }
}
