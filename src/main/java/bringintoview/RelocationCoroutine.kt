package bringintoview

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.node.findNearestAncestor

/**
 * Forwards container to the relocation parent. A node without coordinates returns without doing
 * anything.
 */
internal suspend fun RelocationCoroutine(node: ResponderNode, container: () -> Rect?) {
    // Falls back to the node's default parent when no ancestor provides one.
    val parent = node.findNearestAncestor(RelocationParentKey) as RelocationParent? ?: node.defaultParent
    val coordinates = node.coordinates() ?: return
    parent.bringChildIntoView(coordinates, container)
}
