package dragdrop

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInParent

/**
 * Drag state of a column of rows: each row reports its bounds by index, a long press picks the row
 * under the pointer, and dragging it past a neighbour's middle moves it there through onMove.
 */
class DragDropState(private val onMove: (Int, Int) -> Unit) {
    var draggingItemIndex by mutableStateOf<Int?>(null)
        private set
    var draggingItemOffset by mutableFloatStateOf(0f)
        private set

    // Top and height of each row, in the column's coordinates.
    private val bounds = mutableMapOf<Int, Pair<Float, Float>>()

    fun onItemPositioned(index: Int, coordinates: LayoutCoordinates) {
        // The dragged row is translated; its bounds are kept here while it moves.
        if (index == draggingItemIndex) return
        bounds[index] = Pair(coordinates.positionInParent().y, coordinates.size.height.toFloat())
    }

    fun onDragStart(offset: Offset) {
        draggingItemIndex = bounds.entries.firstOrNull { (_, b) -> offset.y >= b.first && offset.y < b.first + b.second }?.key
        draggingItemOffset = 0f
    }

    fun onDrag(delta: Float) {
        val index = draggingItemIndex ?: return
        draggingItemOffset += delta
        val (top, height) = bounds[index] ?: return
        val target = if (draggingItemOffset > 0) index + 1 else index - 1
        val (targetTop, targetHeight) = bounds[target] ?: return
        val center = top + draggingItemOffset + height / 2
        val targetCenter = targetTop + targetHeight / 2
        if ((target > index && center > targetCenter) || (target < index && center < targetCenter)) {
            onMove(index, target)
            // The two rows swap places; the dragged row keeps following the pointer.
            if (target > index) {
                bounds[index] = Pair(top, targetHeight)
                bounds[target] = Pair(top + targetHeight, height)
                draggingItemOffset -= targetHeight
            } else {
                bounds[target] = Pair(targetTop, height)
                bounds[index] = Pair(targetTop + height, targetHeight)
                draggingItemOffset += targetHeight
            }
            draggingItemIndex = target
        }
    }

    fun onDragEnd() {
        draggingItemIndex = null
        draggingItemOffset = 0f
    }
}

@Composable
fun rememberDragDropState(onMove: (Int, Int) -> Unit): DragDropState {
    val currentOnMove by rememberUpdatedState(onMove)
    return remember { DragDropState { from, to -> currentOnMove(from, to) } }
}

fun Modifier.dragContainer(state: DragDropState): Modifier = pointerInput(state) {
    detectDragGesturesAfterLongPress(
        onDragStart = { state.onDragStart(it) },
        onDragEnd = { state.onDragEnd() },
        onDragCancel = { state.onDragEnd() },
        onDrag = { change, amount ->
            change.consume()
            state.onDrag(amount.y)
        }
    )
}
