package app.ui

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the latest state the syncers report: null until the first report of this process.
 */
class SyncStatusHolder(context: Context) {

    private val state = MutableStateFlow<Any?>(null)

    val syncState: StateFlow<Any?> = state.asStateFlow()

    /** The same state for views that observe it with a lifecycle. */
    val store: LiveData<Any?> = syncState.asLiveData()

    suspend fun dispatch(newState: Any?) {
        state.emit(newState)
    }
}
