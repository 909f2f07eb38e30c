/*
 * Captures the arguments of a UiHelpers.searchNavigator call so the call can be replayed later
 * against whatever composer invoke receives.
 */
package ui.components2

import app.numbering.UiHelpers
import compose.ComposeScope
import compose.nextChangedFlags
import app.search.HitIndex

class SearchBarContent(
    val query: String,
    val hitIndex: HitIndex,
    val totalHits: Int,
    val onStopSearchingClick: Function0<Unit>,
    val onPreviousHitClick: Function0<Unit>,
    val onNextHitClick: Function0<Unit>,
    val flags: Int,
) : Function2<ComposeScope, Int, Unit> {
    override fun invoke(composer: ComposeScope, changed: Int) {
        // The changed argument is ignored; the flags passed on come from the stored flags with bit
        // 1 forced on, so 6 becomes 7.
        val changedFlags = nextChangedFlags(flags or 1)
        UiHelpers.searchNavigator(query, hitIndex, totalHits, onStopSearchingClick, onPreviousHitClick, onNextHitClick, composer, changedFlags)
    }
}
