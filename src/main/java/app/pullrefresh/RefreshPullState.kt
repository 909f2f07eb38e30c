package app.pullrefresh

import java.util.concurrent.atomic.AtomicReference

/** The pull-to-refresh indicator, as the list's pull handler (kind 1) reads and moves it. */
interface RefreshPullState {
    val distancePulled: AtomicReference<Float>
    val refreshingOffset: AtomicReference<Float>
    val position: AtomicReference<Float>
    fun isRefreshing(): Boolean
    fun threshold(): Float
    fun adjustedDistance(): Float
}
