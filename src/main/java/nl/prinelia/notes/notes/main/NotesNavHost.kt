package nl.prinelia.notes.notes.main

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.window.layout.WindowLayoutInfo
import app.notes.ui2.NotesScreenContent
import app.notes.ui2.NotesViewModel
import app.setup.ActivityIntents
import kotlinx.coroutines.flow.Flow

/**
 * The notes screen: NotesScreenContent drawn with the view model's states. Each state follows
 * its LiveData while the screen is shown.
 */
@Composable
fun NotesNavHost(
    activity: NotesActivity,
    viewModel: NotesViewModel,
    pickerLauncherHelper: ActivityResultLauncher<android.content.Intent>,
    dialogHelper: Any,
    activityIntents: ActivityIntents,
    windowInfo: Flow<WindowLayoutInfo>
) {
    val content = NotesScreenContent(
        activity,
        viewModel.isTablet.value == true,
        stateOf(activity, viewModel.itemsLoader.value),
        stateOf(activity, viewModel.isSelectionMode),
        windowInfo.collectAsState(null),
        stateOf(activity, viewModel.isSearchActive),
        stateOf(activity, viewModel.snackbarTrigger),
        stateOf(activity, viewModel.searchQuery),
        stateOf(activity, viewModel.tagsState.value),
        stateOf(activity, viewModel.noResultsState.value),
        stateOf(activity, viewModel.noSearchState.value),
        stateOf(activity, viewModel.showPreviewLiveData),
        stateOf(activity, viewModel.isShowingTrash),
        // The drawer's notebook entries are held by the notebooks screen's view model, not this one.
        remember { mutableStateOf(emptyList<Any>()) },
        stateOf(activity, viewModel.foldersState.value),
        stateOf(activity, viewModel.archiveState.value),
        stateOf(activity, viewModel.labelsState.value),
        stateOf(activity, viewModel.deleteDialogState.value),
        stateOf(activity, viewModel.noNotesState.value),
        stateOf(activity, viewModel.messageEvents),
        stateOf(activity, viewModel.countState.value),
        stateOf(activity, viewModel.emptyDialogState.value),
        stateOf(activity, viewModel.exportState.value),
        remember { mutableStateOf(null) },
        stateOf(activity, viewModel.notesState.value),
        flagOf(activity, viewModel.statsState.value)
    )
    content(currentComposer, 0)
}

/**
 * The value of [liveData] as a Compose state, observed for the activity's lifetime on screen.
 */
@Composable
private fun <T> stateOf(activity: NotesActivity, liveData: Any): State<T?> {
    @Suppress("UNCHECKED_CAST")
    val source = liveData as LiveData<T>
    val state = remember(source) { mutableStateOf(source.value) }
    DisposableEffect(source) {
        val observer = Observer<T> { state.value = it }
        source.observe(activity, observer)
        onDispose { source.removeObserver(observer) }
    }
    return state
}

/**
 * A flag as a Compose state; no value yet counts as false.
 */
@Composable
private fun flagOf(activity: NotesActivity, liveData: Any): State<Boolean> {
    val state = stateOf<Boolean>(activity, liveData)
    return remember(state) { derivedStateOf { state.value == true } }
}
