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
import app.notes.drawer.DrawerOption
import app.notes.drawer.DrawerOptionNone
import app.notes.drawer.FirstEntry
import app.notes.drawer.NotebookDrawerOption
import app.notes2.UserNotebook
import app.notes3.UiSettings
import kotlinx.coroutines.flow.map
import model.ReminderEntity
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
    // The drawer's notebooks, each parent followed by its nested notebooks.
    val notebooks = remember(viewModel) {
        viewModel.noteDeleteUseCase.notebookRepository.observeAll().map { all -> treeOrder(all.map(::UserNotebook)) }
    }.collectAsState(emptyList())
    val lockState = stateOf<UiSettings>(activity, viewModel.searchResultsState.value)
    val content = NotesScreenContent(
        activity,
        viewModel.isTablet.value == true,
        remember(lockState) { derivedStateOf { lockState.value ?: UiSettings(false, false) } },
        stateOf(activity, viewModel.isSelectionMode),
        windowInfo.collectAsState(null),
        stateOf(activity, viewModel.isSearchActive),
        stateOf(activity, viewModel.snackbarTrigger),
        stateOf(activity, viewModel.searchQuery),
        stateOf(activity, viewModel.tagsState.value),
        stateOf(activity, viewModel.noResultsState.value),
        stateOf(activity, viewModel.noSearchState.value),
        stateOf(activity, viewModel.showPreviewLiveData),
        // The drawer's footer, Remove ads, shows while the app is not ad-free (bought, or a rewarded period running).
        remember { mutableStateOf<Boolean?>(viewModel.noteSyncRepository.run { !settings.isBannerDisabled() && !isBannerSuppressed() }) },
        notebooks,
        drawerOptionOf(activity, viewModel),
        stateOf(activity, viewModel.itemsLoader.value),
        stateOf(activity, viewModel.labelsState.value),
        stateOf(activity, viewModel.deleteDialogState.value),
        stateOf(activity, viewModel.noNotesState.value),
        stateOf(activity, viewModel.messageEvents),
        stateOf(activity, viewModel.countState.value),
        stateOf(activity, viewModel.emptyDialogState.value),
        stateOf(activity, viewModel.exportState.value),
        remember { mutableStateOf<ReminderEntity?>(null) },
        stateOf(activity, viewModel.notesState.value),
        flagOf(activity, viewModel.statsState.value),
        // The ad banner's state.
        flagOf(activity, viewModel.archiveState.value)
    )
    // The navigation icon the content reads from the view model: observed here so its value is
    // kept up to date, and read so the screen is drawn again when it changes.
    val navigationIcon = stateOf<Any>(activity, viewModel.pinnedLoader.value)
    navigationIcon.value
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

/**
 * The drawer's selection as a Compose state: the trash (the first fixed entry), the open user
 * notebook, or nothing for the root notebook.
 */
@Composable
private fun drawerOptionOf(activity: NotesActivity, viewModel: NotesViewModel): State<DrawerOption?> {
    val notebook = stateOf<Any>(activity, viewModel.currentNotebook)
    val trash = stateOf<Boolean>(activity, viewModel.isShowingTrash)
    return remember(notebook, trash) {
        derivedStateOf {
            val shown = notebook.value
            when {
                trash.value == true -> FirstEntry
                shown is UserNotebook -> NotebookDrawerOption(shown.id.value)
                else -> DrawerOptionNone
            }
        }
    }
}

/** The notebooks with each parent followed by its nested notebooks; any left over follow. */
private fun treeOrder(notebooks: List<UserNotebook>): List<UserNotebook> {
    val byParent = notebooks.groupBy { it.parentId.value }
    val ordered = LinkedHashSet<UserNotebook>()
    fun addChildren(parentId: Long) {
        for (child in byParent[parentId].orEmpty()) {
            if (ordered.add(child)) addChildren(child.id.value)
        }
    }
    addChildren(0L)
    return ordered.toList() + notebooks.filter { it !in ordered }
}
