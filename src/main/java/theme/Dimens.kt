/*
 * Fixed dp spacings shared by rows, list items, picker items and icons; contentPadding builds a
 * new PaddingValues on each call.
 */
package theme

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp

// Spacing shared by the settings and picker rows.
object Dimens {
    val rowHorizontalPadding = 16.dp
    val rowVerticalPadding = 12.dp
    val itemHorizontalPadding = 16.dp
    val itemVerticalPadding = 12.dp
    val pickerItemVerticalPadding = 8.dp
    val iconStartSpacing = 4.dp
    val iconEndSpacing = 16.dp
    val compactIconEndSpacing = 8.dp
    val trailingIconSpacing = 8.dp

    /**
     * Repeats 16 dp and 8 dp as literals instead of reading the fields above.
     */
    fun contentPadding(): PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
}
