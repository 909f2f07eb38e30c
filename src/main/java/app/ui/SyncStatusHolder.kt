package app.ui

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the latest state the syncers report: EmptyResult (nothing to report) until the first report
 * of this process.
 */
class SyncStatusHolder(context: Context) {

    private val state = MutableStateFlow<Any?>(EmptyResult.instance)

    val syncState: StateFlow<Any?> = state.asStateFlow()

    /** The same state for views that observe it with a lifecycle. */
    val store: LiveData<Any?> = syncState.asLiveData()

    suspend fun dispatch(newState: Any?) {
        state.emit(newState)
    }
}
