package app.notes.ui2

import app.notes.livedata.LiveValue
import app.ui.ErrorResult
import app.ui.Size2

/**
 * Sets [flag] from a sync state the syncer reported: kind 0 while a sync is in progress (a size
 * report), kind 1 after a sync failed.
 */
class FlagUpdater(private val flag: LiveValue, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(state: Any?) {
        flag.value = if (kind == 0) state is Size2 else state is ErrorResult
    }
}
