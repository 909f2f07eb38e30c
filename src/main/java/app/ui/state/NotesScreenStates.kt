package app.ui.state

import androidx.window.layout.WindowLayoutInfo
import app.notes.drawer.DrawerOption
import app.notes.items.ScrollToIndexEvent
import app.notes3.UiSettings
import kotlinx.coroutines.flow.Flow
import app.ui2.ContentState
import app.views.BannerState
import model.ReminderEntity

/**
 * The notes screen's app bar: what the lock hides, selection and search, the title, the
 * navigation icon, the menu's actions and the bar's colour resource.
 */
data class AppState(
    val screenState: UiSettings,
    val hasSelectedNotes: Boolean,
    val isIconFilterActive: Boolean,
    val isPortrait: Boolean,
    val isArchive: Boolean,
    val isSelectionMode: Boolean,
    val searchActive: Boolean,
    val searchQuery: String,
    val isSearchVisible: Boolean,
    val snackbar: SnackbarEvent?,
    val navigationIcon: Any?,
    val title: UiText,
    val actions: ImmutableComposeList,
    val colorResId: Int,
    // What the snackbar's action runs (the screen hands the action to its onAppAction).
    val snackbarAction: Runnable? = null,
)

/** The drawer: its notebooks, the selected entry, and whether header and footer entry show. */
data class DrawerUiState(
    val onOptionSelected: (Any?) -> Unit,
    val notebooks: ImmutableComposeList,
    val selected: DrawerOption,
    val showHeader: Boolean,
    val showFooter: Boolean,
)

/** The note list: its banner, the button and hint flags, the content and the scroll request. */
data class NotesListState(
    val banner: BannerState?,
    val showFab: Boolean,
    val showEmptyHint: Boolean,
    val content: ContentState,
    val scrollTo: ScrollToIndexEvent?,
    val showCount: Boolean,
    val showEmptyDialog: Boolean,
    /** Whether the list shows the ad banner. */
    val showAd: Boolean = false,
)

/** The open note's side of the screen, with the selection's menu actions. */
data class NoteDetailState(
    val isTablet: Boolean,
    val fileLocations: Any?,
    val detail: ContentState,
    val syncIssue: ReminderEntity?,
    val windowInfo: Flow<WindowLayoutInfo>,
    val selectionActions: ImmutableComposeList,
    val showSync: Boolean,
)
