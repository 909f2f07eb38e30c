package app.notes.ui3

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import kotlin.math.ceil
import logging.Logger2

/**
 * MeasurePolicy for staggered grid. Each element is placed in the column with the smallest height,
 * from left to right.
 *
 * @param minColumnWidth width used to derive the column count: the max width is split evenly between
 * ceil(maxWidth / minColumnWidth) columns.
 */
internal class StaggeredGridMeasurePolicy(private val minColumnWidth: Dp) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // grid column count based on minColumnWidth
        if (!constraints.hasBoundedWidth) {
            // The column count is derived from maxWidth, so an unbounded width, such as inside a
            // horizontal scroller, cannot be split.
            error("Unbounded width not supported")
        }
        // Example: maxWidth 1000 px and minColumnWidth 300 px give ceil(3.33) = 4 columns of 250
        // px. Because of the ceil, columns can be narrower than minColumnWidth. A zero maxWidth
        // gives 0, which is logged and raised to 1.
        val colCount: Int = ceil(constraints.maxWidth / minColumnWidth.toPx()).toInt().also {
            if (it == 0) {
                Logger2.log("Max width: ${constraints.maxWidth}, min width: ${constraints.minWidth} maxColWidth: ${minColumnWidth.toPx()}")
                Logger2.logException(Exception("0 staggered grid columns, resetting to 1"))
            }
        }.coerceAtLeast(1)

        // Integer division: 1001 / 4 = 250, so the leftover pixel stays empty at the right edge.
        val colSpacing = constraints.maxWidth / colCount
        val colsHeight = IntArray(colCount) { 0 } // height of each column
        val measured = measurables.map { measurable ->
            // limit children to the column width
            val placeable = measurable.measure(
                constraints.copy(
                    maxWidth = colSpacing
                )
            )

            // find the shortest column
            val columnIndex = colsHeight
                .withIndex()
                .minByOrNull { it.value }
                ?.index
                ?: 0

            // add item height to the shortest column
            colsHeight[columnIndex] += placeable.height

            placeable
        }
        // The height is the tallest column, clamped to the constraints. With no children every
        // column is 0, which is then clamped up to minHeight.
        return layout(width = constraints.maxWidth, height = colsHeight.max()
            ?.coerceIn(constraints.minHeight, constraints.maxHeight)
            ?: constraints.minHeight,
            placementBlock = StaggeredPlacement(measured, colCount, colSpacing)
        )
    }
}

/**
 * Returns null only for an empty array, which cannot occur above because colCount is at least 1.
 */
private inline fun IntArray.max(): Int? = if (isEmpty()) null else {
    var max = this[0]
    for (i in 1..lastIndex) {
        val e = this[i]
        if (max < e) max = e

    }
    max
}
