/*
 * Evaluates one of seven derived UI states from the view model's live values, lock manager,
 * settings and selection, and writes the result into the target live value. The case index is
 * fixed at construction, so each instance recomputes the same state every time. Invoking it again
 * re-reads everything, with nothing cached between calls. Case 0 and the default case build
 * MenuOptionsViewData for the menu, while cases 1 to 5 produce Booleans. The casts to
 * AppLockManager and UiSettings throw if the view model holds another type, and the UiSettings
 * casts also throw on null.
 */
package app.notes.ui2

import app.notes.livedata.LiveValue as MutableBoolLiveData
import app.notes2.DefaultNotebook
import app.notes2.UserNotebook as Notebook2
import security.AppLockManager
import app.notes3.UiSettings

/** Recomputes one derived state of [viewModel] and stores it in [targetFlow]; [caseIndex] chooses which one. */
class StateUpdateAction(
    val viewModel: NoteListViewModel,
    val targetFlow: MutableBoolLiveData,
    val caseIndex: Int,
) : () -> Unit {
    /**
     * Takes the same three values in another parameter order and delegates to the primary
     * constructor, so callers using either order get identical behaviour.
     */
    constructor(targetFlow: MutableBoolLiveData, viewModel: NoteListViewModel, caseIndex: Int) :
        this(viewModel, targetFlow, caseIndex)

    override fun invoke(): Unit {
        when (caseIndex) {
            // Builds the menu while selection mode is on. Most actions need a note present,
            // settings not hidden and selectionMode true, mirroring the default case's
            // non-selection menu.
            0 -> {
        targetFlow.value = run {
                val sortMode = viewModel.getSortModeLiveData().value
                val sortModeState = viewModel.getSortModeLiveData().value
                val lockManager = viewModel.appLockManager as AppLockManager
                val lockEntireApp = lockManager.isLockEntireApp()
                val selectionMode = viewModel.isSelectionMode.value
                val busy = viewModel.isSearchMode.value
                val hasPassword = lockManager.hasPassword()
                val deleting = viewModel.isShowingTrash.value
                val listNotebook = viewModel.getNotesLiveData().value
                val details = viewModel.currentNoteLiveData.value
                val note = details?.note
                val currentNotebook = viewModel.getSelectedNoteLiveData().value
                // No usable notebook means nothing is selected or it is the DefaultNotebook;
                // either case disables pinning below.
                val noNotebook = (currentNotebook == null || currentNotebook is DefaultNotebook)
                val noteLocked = note != null && note.isLocked
                val isNotebook2 = (currentNotebook is Notebook2)
                // Only a Notebook2 can count as pinned, because isNotebook2 short-circuits before
                // the cast.
                val currentPinned = isNotebook2 && (currentNotebook as Notebook2).isLocked
                val listPinned = (listNotebook is Notebook2) && listNotebook.isLocked
                // When isHidden is true, every flag that tests !disabled becomes false, such as
                // rename, delete, move and share.
                val disabled = (sortModeState as UiSettings).isHidden
                val canOpenRename = !deleting && note != null && !disabled && selectionMode
                val canOpenDelete = deleting && note != null && !disabled && selectionMode
                val canOpenMove = note != null && !disabled && !deleting && selectionMode
                val canNewPhotoPage = note == null || !selectionMode
                // Sharing is open when there is no password. With a password it also needs no
                // whole-app lock, no search, no trash, and neither notebook locked. Example:
                // password set, app lock off and list notebook locked gives false.
                val canShareNotebook = note != null && selectionMode && !disabled &&
                    (!hasPassword || ((!lockEntireApp && !busy && !deleting && !currentPinned && !listPinned)))
                val canUseSelectMode = note != null && !disabled && selectionMode
                val canCancelSelectMode = note != null && !disabled && !deleting && selectionMode
                val autoLocked = (sortMode as UiSettings).hideNotes
                // Pinning needs no note or selection mode off, notes not hidden by hideNotes, a
                // real notebook, and neither search nor trash.
                val canPinNotebook = (note == null || !selectionMode) && !autoLocked && !noNotebook && !busy && !deleting
                val canSelectAll = note != null && !disabled && selectionMode
                val canNewTextPage = (note == null || !selectionMode) && isNotebook2 && !autoLocked
                val canRestoreTrashPages = deleting && note != null && selectionMode
                val canUseSortMode = note != null && !disabled && selectionMode
                // Each local feeds the field named beside it, and omitted fields keep
                // MenuOptionsViewData's defaults.
                MenuOptionsViewData(
                    showDeleteNote = canOpenRename,
                    showDeleteNoteForever = canOpenDelete,
                    showEditNote = canOpenMove,
                    showListViewOptions = canNewPhotoPage,
                    showLockNote = canShareNotebook,
                    showLockNoteChecked = noteLocked,
                    showMoveNotes = canUseSelectMode,
                    showNoteInfo = canCancelSelectMode,
                    showPinNotebook = canPinNotebook,
                    showPrintNote = canSelectAll,
                    showPrintNotebook = canNewTextPage,
                    showRestoreNote = canRestoreTrashPages,
                    showShareNote = canUseSortMode,
                )
                }
        return Unit
            }
            // True only outside search and trash, and then only when selection mode is on or no
            // current note is loaded. For example, searching always yields false.
            1 -> {
        targetFlow.value = run {
                if (!viewModel.isSearchMode.value && !viewModel.isShowingTrash.value) {
                    viewModel.isSelectionMode.value || viewModel.currentNoteLiveData.value == null
                } else {
                    false
                }
        }
        return Unit
            }
            // Requires sync enabled in the draft store settings and neither search nor refresh
            // running; any one of these failing gives false.
            2 -> {
        targetFlow.value = run {
                        viewModel.draftStore.settings.syncEnabled &&
                            !viewModel.isSearchMode.value &&
                            !viewModel.isRefreshing.value
        }
        return Unit
            }
            3 -> {
        targetFlow.value = run {
                        // loadingLocked is true only while loading with the whole app locked, and
                        // when true it hides the banner.
                        val loadingLocked = viewModel.isLoading.value &&
                            (viewModel.appLockManager as AppLockManager).isLockEntireApp()
                        val syncRepository = viewModel.noteSyncRepository
                        // Every banner condition must pass: banner not disabled, the appOfTheDay
                        // preference false (false when absent), banner not suppressed, not
                        // searching, not loading-locked, and list visible.
                        !syncRepository.settings.isBannerDisabled() &&
                            !syncRepository.settings.preferences.getBoolean("appOfTheDay", false) &&
                            !syncRepository.isBannerSuppressed() &&
                            !viewModel.isSearchMode.value &&
                            !loadingLocked &&
                            viewModel.isListVisible.value
        }
        return Unit
            }
            4 -> {
        targetFlow.value = run {
                // Any id above -1 counts, so 0 is a current note here, while case 5 treats ids of
                // 0 or less as none.
                val hasCurrentNote = viewModel.currentNoteId.value > -1
                val idleWithNote = !viewModel.isSelectionMode.value && hasCurrentNote
                // True while searching or refreshing regardless of notes, or outside selection
                // mode when there is a current note.
                viewModel.isSearchMode.value || idleWithNote || viewModel.isRefreshing.value
        }
        return Unit
            }
            5 -> {
        targetFlow.value = run {
                        // Needs search mode plus either selection mode or no positive current note
                        // id. For example, searching with id 5 outside selection mode gives false.
                        viewModel.isSearchMode.value &&
                            (viewModel.isSelectionMode.value || viewModel.currentNoteId.value <= 0)
        }
        return Unit
            }
            else -> {
        targetFlow.value = run {
                val sortMode = viewModel.getSortModeLiveData().value
                val sortModeState = viewModel.getSortModeLiveData().value
                val lockManager = viewModel.appLockManager as AppLockManager
                val lockEntireApp = lockManager.isLockEntireApp()
                val selectionMode = viewModel.isSelectionMode.value
                val busy = viewModel.isSearchMode.value
                val hasSortOrder = viewModel.sortOrder.value != null
                val hasPassword = lockManager.hasPassword()
                val deleting = viewModel.isShowingTrash.value
                val selectedCount = viewModel.selectionState.items.size
                val listNotebook = viewModel.getNotesLiveData().value
                val details = viewModel.currentNoteLiveData.value
                val note = details?.note
                val currentNotebook = viewModel.getSelectedNoteLiveData().value
                val prefs = viewModel.noteSortUseCase
                // Any selected items switch to the bulk menu, ignoring note and notebook state.
                // Example: two items selected outside trash shows compare, delete and move; inside
                // trash it shows delete forever and restore instead.
                if (selectedCount > 0) {
                    val canMoveNotebookTop = !deleting
                    val canOpenRename = canMoveNotebookTop
                    MenuOptionsViewData(
                        showCompareNotes = selectedCount == 2,
                        showDeleteNote = canOpenRename,
                        showDeleteNoteForever = deleting,
                        showMoveNotes = canMoveNotebookTop,
                        showRestoreNote = deleting,
                    )
                } else {
                    // From here the flags mirror case 0, with selectionMode inverted for note
                    // actions, and add layout, search, sort and lock-notebook options.
                    val noNotebook = (currentNotebook == null || currentNotebook is DefaultNotebook)
                    val noteLocked = note != null && note.isLocked
                    val isNotebook2 = (currentNotebook is Notebook2)
                    val currentPinned = isNotebook2 && (currentNotebook as Notebook2).isLocked
                    val listPinned = (listNotebook is Notebook2) && listNotebook.isLocked
                    val disabled = (sortModeState as UiSettings).isHidden
                    val canOpenRename = !deleting && note != null && !disabled && !selectionMode
                    val canOpenDelete = deleting && note != null && !disabled && !selectionMode
                    val canOpenDecrypt = prefs.isPreviewEnabled()
                    val canOpenMove = note != null && !disabled && !deleting && !selectionMode
                    // Emptying trash is offered only while viewing trash with no note open.
                    val canUndoDelete = deleting && note == null
                    // The grid check follows isCompactMode, and the list check follows its
                    // negation.
                    val canEmptyTrash = prefs.isCompactMode()
                    val canOpenEncrypt = !prefs.isCompactMode()
                    val canNewPhotoPage = (note == null || selectionMode) && !busy
                    val canShareNotebook = note != null && !selectionMode && !disabled &&
                        (!hasPassword || ((!lockEntireApp && !busy && !deleting && !currentPinned && !listPinned)))
                    val autoLocked = (sortMode as UiSettings).hideNotes
                    // Locking a notebook needs no open note, notes not hidden, a real notebook and
                    // an unlocked list notebook. When a password exists it also needs no whole-app
                    // lock, search or trash.
                    val canDisableSharing = note == null && !autoLocked && !noNotebook && !listPinned &&
                        (!hasPassword || ((!lockEntireApp && !busy && !deleting)))
                    val canUseSelectMode = note != null && !disabled && !selectionMode
                    val canCancelSelectMode = note != null && !disabled && !deleting && !selectionMode
                    val canPinNotebook = (note == null || selectionMode) && !autoLocked && !noNotebook && !busy && !deleting
                    val canSelectAll = note != null && !disabled && !selectionMode
                    val canNewTextPage = (note == null || selectionMode) && isNotebook2 && !autoLocked && !busy
                    val canRestoreTrashPages = deleting && note != null && !selectionMode
                    // Search shows outside search and trash, while the color filter shows only
                    // during search. Both need either no note or selection mode on.
                    val isSelectDialogVisible = !busy && !deleting && (note == null || selectionMode)
                    val isMoveHere = busy && (note == null || selectionMode)
                    val canUseSortMode = note != null && !disabled && !selectionMode
                    // Sort options likewise need neither trash nor search, and sortMode passes the
                    // preference value through unchanged.
                    val isSortDialogVisible = !deleting && (note == null || selectionMode) && !busy
                    val selectedNotebook = prefs.sortMode()
                    val values = MenuOptionsViewData(
                        showDeleteNote = canOpenRename,
                        showDeleteNoteForever = canOpenDelete,
                        showEditNote = canOpenMove,
                        showEmptyTrash = canUndoDelete,
                        showGridLayoutChecked = canEmptyTrash,
                        showListLayoutChecked = canOpenEncrypt,
                        showListPreviewChecked = canOpenDecrypt,
                        showListViewOptions = canNewPhotoPage,
                        showLockApp = lockEntireApp,
                        showLockNote = canShareNotebook,
                        showLockNoteChecked = noteLocked,
                        showLockNotebook = canDisableSharing,
                        showLockNotebookChecked = currentPinned,
                        showMoveNotes = canUseSelectMode,
                        showNoteInfo = canCancelSelectMode,
                        showPinNotebook = canPinNotebook,
                        showPrintNote = canSelectAll,
                        showPrintNotebook = canNewTextPage,
                        showRestoreNote = canRestoreTrashPages,
                        showSearch = isSelectDialogVisible,
                        showSearchColorFilter = isMoveHere,
                        showSearchColorFilterActive = hasSortOrder,
                        showShareNote = canUseSortMode,
                        showSortOptions = isSortDialogVisible,
                        sortMode = selectedNotebook,
                    )
                    // values is the run block's result, so it becomes the target value.
                    values
                }
                }
        return Unit
            }
        }
    }
}
