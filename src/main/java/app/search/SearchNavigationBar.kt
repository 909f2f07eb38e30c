package app.search

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import nl.prinelia.notes.R

/**
 * The search navigator of a shown note: the query, the selected hit of all its hits, the previous
 * and next hit, and stop searching.
 */
@Composable
fun SearchNavigationBar(
    query: String,
    hits: HitIndex,
    selectedIndex: Int,
    onStopSearchingClick: () -> Unit,
    onPreviousHitClick: () -> Unit,
    onNextHitClick: () -> Unit,
) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(query, Modifier.weight(1f))
        Text("${selectedIndex + 1}/${hits.matches.size}")
        IconButton(onClick = onPreviousHitClick) { Icon(Icons.Filled.KeyboardArrowUp, stringResource(R.string.previous_hit)) }
        IconButton(onClick = onNextHitClick) { Icon(Icons.Filled.KeyboardArrowDown, stringResource(R.string.next_hit)) }
        IconButton(onClick = onStopSearchingClick) { Icon(Icons.Filled.Close, stringResource(R.string.stop_searching)) }
    }
}

/**
 * Keeps the stepped index among the hits (past the last it comes round to the first, before the
 * first to the last) and asks the note to scroll to the selected hit.
 */
fun updateSelection(hits: HitIndex, selectedHitIndex: MutableIntState, scrollToSearchHit: MutableState<Boolean>) {
    val count = hits.matches.size
    if (count == 0) return
    selectedHitIndex.intValue = Math.floorMod(selectedHitIndex.intValue, count)
    scrollToSearchHit.value = true
}
