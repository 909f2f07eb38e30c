/*
 * Renders the main notes screen as a composable function object. Each call reads every State it
 * was given plus several NotesActivity view model values and folds them into four parameter
 * objects: AppState for the top bar, DrawerUiState for the drawer, NotesListState for the list
 * content and NoteDetailState for the detail side. These go to ComposeHelpers.notesScreen together
 * with three activity callbacks. Reading State.value during composition is what lets Compose run
 * invoke again when one of those values changes. Both action lists are built by running
 * buildActionItemsCall through composableCall with the same composer.
 */
package app.notes.ui2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import app.views.BannerState as Banner
import app.notes.util.ComposeHelpers
import app.notes.util.notesScreen
import app.notes.drawer.DrawerOption
import app.notes.drawer.DrawerOptionNone
import app.notes.items.ScrollToIndexEvent
import app.ui.state.AppState as ScreenParams
import app.ui.state.DrawerUiState as ScreenParams2
import app.ui.state.NotesListState as ScreenParams3
import app.ui.state.NoteDetailState as ScreenParams4
import app.notes3.UiSettings as ScreenState
import app.ui.state.ImmutableComposeList
import app.notes.ui2.MenuOptionsViewData as BannerState
import app.ui.state.SnackbarEvent
import app.ui.state.UiText
import model.ReminderEntity as Reminder
import app.ui.common.UiUtils
import app.ui2.ContentEmpty
import app.ui2.EmptyResource as ContentHidden
import app.ui2.ContentState
import androidx.window.layout.WindowLayoutInfo as WindowLayoutState
import nl.prinelia.notes.notes.main.NotesActivity
import app.ui.compose.composableCall

/** NotesActionMenu.buildActionItems, called below with the composer this class is given. */
private val buildActionItemsCall: @Composable (NotesActionMenu, BannerState) -> ImmutableComposeList = { menu, viewData -> menu.buildActionItems(viewData) }

class NotesScreenContent(
    private val activity: NotesActivity,
    private val isTablet: Boolean,
    private val uiState: State<ScreenState>,
    private val selectionActive: State<Boolean?>,
    private val settingsState: State<WindowLayoutState?>,
    private val showSearchBar: State<Boolean?>,
    private val filterState: State<SnackbarEvent?>,
    private val searchText: State<String?>,
    private val noteFilter: State<BannerState?>,
    private val sortState: State<UiText?>,
    private val accentColor: State<Int?>,
    private val showPictures: State<Boolean?>,
    private val showTrash: State<Boolean?>,
    private val labelsList: State<List<Any>>,
    private val drawerState: State<DrawerOption?>,
    private val appBarState: State<Banner?>,
    private val showFab: State<Boolean?>,
    private val showEmptyHint: State<Boolean?>,
    private val contentState: State<ContentState?>,
    private val sidebarState: State<ScrollToIndexEvent?>,
    private val showArchived: State<Boolean?>,
    private val showPinned: State<Boolean?>,
    private val selectedNote: State<ContentState?>,
    private val reminderState: State<Reminder?>,
    private val noteSelectionFilter: State<BannerState?>,
    private val showSync: State<Boolean>,
    private val showAd: State<Boolean>
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Skip recomposition when nothing changed.
        if ((changed and 0xb) == 2 && composer.skipping) {
            // Skipping keeps what this group emitted last time, and none of the states below are
            // read.
            composer.skipToGroupEnd()
        } else {
            val screenState = uiState.value
            val isArchive = activity.viewModel.isArchive.value
            val isSelectionMode = selectionActive.value ?: false
            // searchActive, and onNavigationClick below, are passed on as objects; no value is
            // read from them here.
            val searchState = activity.viewModel.searchActive
            val isIconFilterActive = activity.viewModel.isIconFilterActive.value
            val hasSelectedNotes = activity.viewModel.hasSelectedNotes.value
            val isPortrait = UiUtils.isPortrait(settingsState.value)
            // Unlike the other Boolean states, a null search bar flag defaults to showing the bar.
            val isSearchVisible = showSearchBar.value ?: true
            val activeFilters = filterState.value
            val searchQuery = searchText.value ?: ""
            val currentNavPage = activity.viewModel.onNavigationClick
            // Turns the filter's menu options into the app bar's action list by running
            // NotesActionMenu.buildActionItems inside this composition. A default
            // MenuOptionsViewData is used when noteFilter is null.
            val appBarActions = composableCall<Function4<NotesActionMenu, BannerState, Composer, Int, ImmutableComposeList>>(buildActionItemsCall).invoke(activity.notesActionMenu, noteFilter.value ?: BannerState(), composer, 0)
            // A null sort label throws NullPointerException here, because this state has no
            // fallback.
            val sortLabel = sortState.value!!
            val accentColorRes = accentColor.value
            // A null accent color falls back to a fixed resource value.
            val accentColorResolved = accentColorRes ?: 2131099677
            // Arguments are positional, so their order must match the AppState constructor.
            val topBarParams = ScreenParams(screenState, hasSelectedNotes, isIconFilterActive, isPortrait, isArchive, isSelectionMode, searchState, searchQuery, isSearchVisible, activeFilters, currentNavPage, sortLabel, appBarActions, accentColorResolved)
            val showPicturesBool = showPictures.value ?: false
            val showTrashBool = showTrash.value ?: false
            val labels = labelsList.value
            val immutableLabels = ImmutableComposeList(labels)
            // The drawer gets a bound onDrawerOptionSelected reference and the labels wrapped in
            // ImmutableComposeList. It gets DrawerOptionNone when no option is set.
            val menuParams = ScreenParams2(activity::onDrawerOptionSelected, immutableLabels, drawerState.value ?: DrawerOptionNone, showPicturesBool, showTrashBool)
            val contentBanner = appBarState.value
            val fabVisible = showFab.value ?: false
            val fabIcon = showEmptyHint.value ?: false
            val notesLabel = contentState.value ?: ContentEmpty
            val viewType = sidebarState.value
            val selectAllAvailable = showArchived.value ?: false
            val showSnackbar = showPinned.value ?: false
            // showAd is non-nullable and is passed through without a default.
            val contentParams = ScreenParams3(contentBanner, fabVisible, fabIcon, notesLabel, viewType, selectAllAvailable, showSnackbar, showAd.value)
            val tabletBool = isTablet
            val preferredWidth = activity.storageFileLocations
            // A null selectedNote becomes ContentHidden(null), whereas a null contentState falls
            // back to ContentEmpty.
            val sideSheetBottomPadding = selectedNote.value ?: ContentHidden(null)
            val lastSyncLabel = reminderState.value
            val windowInfo = activity.windowInfo
            // Uses the same builder as the app bar actions, this time fed by noteSelectionFilter,
            // to give the action list carried in NoteDetailState.
            val selectionActions = composableCall<Function4<NotesActionMenu, BannerState, Composer, Int, ImmutableComposeList>>(buildActionItemsCall).invoke(activity.notesActionMenu, noteSelectionFilter.value ?: BannerState(), composer, 0)
            val tabletParams = ScreenParams4(tabletBool, preferredWidth, sideSheetBottomPadding, lastSyncLabel, windowInfo, selectionActions, showSync.value)
            val detailCallback = activity::onDetailAction
            // The composer is forwarded so that the whole screen composes as part of this call.
            ComposeHelpers.notesScreen(topBarParams, menuParams, tabletParams, contentParams,
                activity::onAppAction,
                detailCallback,
                activity::onListAction,
                composer, 0)
        }
    }
}
