/*
 * Scrolls a lazy list so that a search hit comes into view, using the text layout stored for the
 * hit's item when there is one. It then reports completion through onScrolled.
 */
package app.richcontent

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.text.TextLayoutResult
import app.search.SearchHit
import kotlinx.coroutines.CoroutineScope

class ScrollToSearchHitJob(
    val scrollTo: SearchHit?,
    val itemPosition: SnapshotStateMap<Int, TextLayoutResult>,
    val lazyListState: LazyListState,
    val onScrolled: () -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(
        value: CoroutineScope
    ) {
        if (scrollTo == null) {
            return
        }

        val index = scrollTo.itemIndex
        val textLayout = itemPosition[index]
        val scrollDateBlockOffset =
            if (textLayout == null) {
                // Without a text layout only the block itself is brought into view.
                if (lazyListState.firstVisibleItemIndex != index) {
                    lazyListState.scrollToItem(index, 0)
                }
                return
            } else {
                // The offset is the top of the line holding charStart, truncated to whole pixels:
                // a line top of 120.7 gives scrollToItem(index, 120). onScrolled runs only on this
                // path, not after the scroll made without a layout.
                textLayout.getLineTop(textLayout.getLineForOffset(scrollTo.charStart)).toInt()
            }

        lazyListState.scrollToItem(index, scrollDateBlockOffset)

        onScrolled()
    }
}
