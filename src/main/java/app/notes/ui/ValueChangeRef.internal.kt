package app.notes.ui

import androidx.compose.material.pullrefresh.PullRefreshState

// The release branch of ValueChangeRef, moved out of ValueChangeRef.kt: it is the body of
// PullRefreshState.onRelease and reads that class's private members (refreshing,
// adjustedDistancePulled, _threshold, onRefreshState, animateIndicatorTo, distancePulled).
internal fun releasePull(target: Any, p1: Any?): Float {
    val velocity = (p1 as Number).toFloat()
    return (target as PullRefreshState).run {
        var consumed = 0.0f
        // When refreshing is true, nothing is consumed and 0 is returned.
        if (!refreshing) {
            if (adjustedDistancePulled > _threshold) onRefreshState.value()
            animateIndicatorTo(0.0f)
            val distancePulled = distancePulled
            // The full velocity counts as consumed only if distancePulled is non-zero and the
            // velocity is not negative.
            consumed = if (distancePulled == 0.0f || velocity < 0.0f) 0.0f else velocity
            this.distancePulled = 0.0f
        }
        consumed
    }
}
