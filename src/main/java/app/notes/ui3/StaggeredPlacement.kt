/*
 * Places the measured children of a staggered grid by putting each child at the bottom of
 * whichever column is currently shortest, at x equal to the column index times the column width.
 * Repeating the same shortest-column choice as StaggeredGridMeasurePolicy keeps these positions in
 * line with the heights that the measure pass summed.
 */
package app.notes.ui3

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.util.fastForEach

/**
 * Places each placeable at the bottom of the currently shortest column.
 */
internal class StaggeredPlacement(
    private val placeables: List<Placeable>,
    private val columnCount: Int,
    private val columnWidth: Int
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(placement: Placeable.PlacementScope) {
        val cols = placeables
        val colCount = columnCount
        val colSpacing = columnWidth
        val colsHeight = IntArray(colCount)
        for (col in 0 until colCount) {
            colsHeight[col] = 0
        }
        // Ties go to the leftmost column, because minByOrNull keeps the first minimum; for
        // example, heights [120, 80, 80] put the next child in column 1 at y = 80.
        cols.fastForEach { placeable ->
            val columnIndex = // find the shortest column
            colsHeight
                .withIndex()
                .minByOrNull { it.value }
                ?.index
                ?: 0
            with(placement) {
                placeable.place(
                    x = columnIndex * colSpacing,
                    y = colsHeight[columnIndex]
                )
            }
            colsHeight[columnIndex] += placeable.height
        }
    }
}
