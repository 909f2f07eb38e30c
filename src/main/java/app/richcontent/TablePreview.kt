/*
 * Draws a table read-only in Compose, one Row per table row of fixed-width bordered cells inside a
 * sideways-scrolling Column, with row 0 bold when the table has a header.
 */
package app.richcontent

import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.blocks.Table

/** A table shown read-only, cell by cell; a header row is bold. */
@Composable
fun TablePreview(modifier: Modifier, table: Table?, textSize: Float) {
    // A null table draws nothing.
    if (table == null) return
    val columns = table.columnCount()
    // Each cell is 120 dp wide, so five columns need 600 dp; the horizontal scroll keeps wider
    // tables reachable.
    Column(modifier.padding(horizontal = 16.dp).horizontalScroll(rememberScrollState())) {
        table.rows.forEachIndexed { rowIndex, row ->
            Row {
                // Every row draws the same number of cells, so columns line up; getOrElse gives
                // empty text where a row is shorter.
                for (column in 0 until columns) {
                    Text(
                        row.getOrElse(column) { "" },
                        fontSize = textSize.sp,
                        fontWeight = if (table.hasHeader && rowIndex == 0) FontWeight.Bold else null,
                        modifier = Modifier.width(120.dp).border(1.dp, MaterialTheme.colorScheme.outline).padding(4.dp)
                    )
                }
            }
        }
    }
}
