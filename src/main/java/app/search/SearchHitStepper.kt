/*
 * Moves the selected search-hit index back by one for stepAction 0 or forward by one for any other
 * value, then calls updateSelection with the hit index, selection state and scroll flag.
 */
package app.search

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.search.HitIndex

class SearchHitStepper(private val selectedHitIndex: MutableIntState, private val searchQuery: HitIndex, private val scrollToSearchHit: MutableState<Boolean>, private val stepAction: Int) :
    () -> Unit {
    override fun invoke() {
        when (stepAction) {
            0 -> {
                selectedHitIndex.intValue = selectedHitIndex.intValue - 1
                updateSelection(searchQuery, selectedHitIndex, scrollToSearchHit)
            }
            else -> {
                selectedHitIndex.intValue = selectedHitIndex.intValue + 1
                updateSelection(searchQuery, selectedHitIndex, scrollToSearchHit)
            }
        }
    }
}
