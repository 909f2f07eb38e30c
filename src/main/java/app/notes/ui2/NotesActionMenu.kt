/*
 * Builds the notes screen's action menu from a MenuOptionsViewData snapshot and carries out
 * whichever item the user picks. buildActionItems adds one item for each enabled flag, and each
 * item gets a string id that is also its key in the dispatcher. onActionItemClick first stops
 * every action while the current note is waiting for a sync download. It then switches on the key
 * and either changes NotesViewModel state, writes preferences through noteSortUseCase, starts a
 * system share or pin-shortcut request, or hands off to one of the constructor callbacks. Toasts
 * shown here also record their text in ToastTracker.lastMessage.
 */
package app.notes.ui2

import android.app.Activity
import android.content.Intent
import android.os.TransactionTooLargeException
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.core.content.edit
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.viewModelScope
import app.toast.Toasts as ToastTracker
import domain.AppLockManagerContract
import nl.prinelia.notes.SortMode as Globals
import nl.prinelia.notes.helpers.UriUtil
import app.notes2.Note
import app.notes2.NoteId
import media.PictureGroup as ImageNode
import app.storage2.AppFileLocations
import app.ui.state.ImmutableComposeList
import kotlinx.coroutines.launch
import nl.prinelia.notes.R
import nl.prinelia.notes.notes.main.NotesActivity
import security.AppLockManager
import app.notes.lock.UnlockHost
import timber.log.Timber
import ui.menu.CheckableAction
import ui.menu.ClickableAction
import ui.menu.BaseAction as MenuAction
import ui.menu.ShowAsAction
import ui.menu.SubmenuAction
import ui.menu.ToggleAction

/**
 * Holds no menu state of its own: visibility and checked states come from MenuOptionsViewData on
 * each build, and current note, notebook and selection are read from notesViewModel when a click
 * arrives. Actions that need the host screen, such as printing, moving, comparing, permanent
 * deletion, editing, note info and emptying the trash, are passed out through the constructor
 * lambdas. Actions that only touch view-model state, preferences or system intents are done here.
 */
class NotesActionMenu(
    activity: NotesActivity,
    private val onCompareNotes: (List<NoteId>) -> Unit,
    private val onDeleteNoteForever: (Note?) -> Unit,
    private val onDeleteNotesForever: (List<NoteId>) -> Unit,
    private val onEditNote: () -> Unit,
    private val onSecondaryAction: () -> Unit,
    private val files: AppFileLocations,
    private val onLocked: () -> Unit,
    private val onMoveNotes: (List<NoteId>) -> Unit,
    private val notesViewModel: NotesViewModel,
    private val onPrintNote: () -> Unit,
    private val onPrintNotebook: () -> Unit,
    private val securityRepository: AppLockManagerContract,
    private val onShowNoteInfo: (NoteId) -> Unit,
) {
    /**
     * Held as a plain Activity; the lock branches cast it back to UnlockHost.
     */
    private val activity: Activity = activity

    /**
     * Must be called from composition because stringResource and painterResource resolve through
     * it, so titles and icons follow the current configuration whenever the menu recomposes. The
     * order of the if blocks is the order of the items in the returned list. Every item routes its
     * click to onActionItemClick, and its id must match a branch there. For example, the move item
     * uses ACTION_MOVE_NOTE on both sides, so the two cannot drift apart.
     */
    @Composable
    fun buildActionItems(viewData: MenuOptionsViewData): ImmutableComposeList = buildList<MenuAction> {
        if (viewData.showLockApp) {
            add(
                ClickableAction(
                    id = "lock",
                    title = stringResource(R.string.lock_app),
                    icon = null,
                    requestFocusOnFirstItem = false,
                    showAsSupported = ShowAsAction.NEVER,
                    onClick = ::onActionItemClick,
                )
            )
        }
        if (viewData.showSearch) {
            add(
                ClickableAction(
                    id = "search",
                    title = stringResource(R.string.menu_search),
                    icon = painterResource(R.drawable.ic_search),
                    requestFocusOnFirstItem = false,
                    onClick = ::onActionItemClick,
                )
            )
        }
        // The filter submenu holds a single checkable entry. Its checked mark mirrors
        // showSearchColorFilterActive, and its key "searchFilterColor" leads to clearSearch in the
        // dispatcher.
        if (viewData.showSearchColorFilter) {
            add(
                SubmenuAction(
                    id = "filterOptions",
                    title = stringResource(R.string.search_filters),
                    icon = painterResource(R.drawable.ic_filter),
                    submenu = listOf(
                        CheckableAction(
                            id = "searchFilterColor",
                            title = stringResource(R.string.color_label),
                            icon = null,
                            isChecked = viewData.showSearchColorFilterActive,
                            onClick = ::onActionItemClick,
                        ),
                    )
                )
            )
        }
        if (viewData.showCompareNotes) {
            add(
                ClickableAction(
                    id = "compareNotes",
                    title = stringResource(R.string.notes__menu_compare_notes),
                    icon = painterResource(R.drawable.ic_compare),
                    requestFocusOnFirstItem = false,
                    onClick = ::onActionItemClick,
                )
            )
        }
        if (viewData.showMoveNotes) {
            add(
                ClickableAction(
                    id = ACTION_MOVE_NOTE,
                    title = stringResource(R.string.notes__menu_move_note),
                    icon = painterResource(R.drawable.ic_folder_move),
                    requestFocusOnFirstItem = false,
                    onClick = ::onActionItemClick,
                )
            )
        }
        // The toggle whose constant equals viewData.sortMode is drawn checked. For instance,
        // sortMode == Globals.UpdatedAsc marks "sortUpdatedAsc". Each key maps back to the same
        // constant through setSortMode in the dispatcher.
        if (viewData.showSortOptions) {
            add(
                SubmenuAction(
                    id = "sortOptions",
                    title = stringResource(R.string.sort),
                    icon = painterResource(R.drawable.ic_sort),
                    submenu = listOf(
                        ToggleAction(
                            id = "sortTitle",
                            title = stringResource(R.string.title),
                            icon = null,
                            isChecked = viewData.sortMode == Globals.Title,
                            onClick = ::onActionItemClick,
                        ),
                        ToggleAction(
                            id = "sortCreatedDesc",
                            title = stringResource(R.string.created_first),
                            icon = null,
                            isChecked = viewData.sortMode == Globals.CreatedDesc,
                            onClick = ::onActionItemClick,
                        ),
                        ToggleAction(
                            id = "sortCreatedAsc",
                            title = stringResource(R.string.created_last),
                            icon = null,
                            isChecked = viewData.sortMode == Globals.CreatedAsc,
                            onClick = ::onActionItemClick,
                        ),
                        ToggleAction(
                            id = "sortUpdatedDesc",
                            title = stringResource(R.string.updated_first),
                            icon = null,
                            isChecked = viewData.sortMode == Globals.UpdatedDesc,
                            onClick = ::onActionItemClick,
                        ),
                        ToggleAction(
                            id = "sortUpdatedAsc",
                            title = stringResource(R.string.updated_last),
                            icon = null,
                            isChecked = viewData.sortMode == Globals.UpdatedAsc,
                            onClick = ::onActionItemClick,
                        ),
                    )
                )
            )
        }
        // The list and grid toggles take their checked states from two separate flags, so the
        // builder does not force them to be opposites. The summary entry is a CheckableAction
        // whose click flips the preview preference.
        if (viewData.showListViewOptions) {
            add(
                SubmenuAction(
                    id = "listViewOptions",
                    title = stringResource(R.string.view),
                    icon = painterResource(R.drawable.ic_list_view),
                    submenu = listOf(
                        ToggleAction(
                            id = "showListLayout",
                            title = stringResource(R.string.list_layout),
                            icon = painterResource(R.drawable.ic_list_view),
                            isChecked = viewData.showListLayoutChecked,
                            onClick = ::onActionItemClick,
                        ),
                        ToggleAction(
                            id = "showGridLayout",
                            title = stringResource(R.string.grid_layout),
                            icon = painterResource(R.drawable.ic_grid_view),
                            isChecked = viewData.showGridLayoutChecked,
                            onClick = ::onActionItemClick,
                        ),
                        CheckableAction(
                            id = "showSummary",
                            title = stringResource(R.string.notes__summary),
                            icon = painterResource(R.drawable.ic_multiline),
                            isChecked = viewData.showListPreviewChecked,
                            onClick = ::onActionItemClick,
                        ),
                    )
                )
            )
        }
        // Edit, restore, permanent delete and share are separate ids. Each is shown only when its
        // flag is set, so one build can hold any mix of them.
        if (viewData.showEditNote) {
            add(
                ClickableAction(
                    id = "editNote",
                    title = stringResource(R.string.edit_note),
                    icon = painterResource(R.drawable.ic_edit),
                    requestFocusOnFirstItem = false,
                    onClick = ::onActionItemClick,
                )
            )
        }
        if (viewData.showRestoreNote) {
            add(
                ClickableAction(
                    id = "restoreNote",
                    title = stringResource(R.string.restore),
                    icon = painterResource(R.drawable.ic_restore),
                    requestFocusOnFirstItem = false,
                    onClick = ::onActionItemClick,
                )
            )
        }
        if (viewData.showDeleteNoteForever) {
            add(
                ClickableAction(
                    id = "deleteNoteForever",
                    title = stringResource(R.string.delete),
                    icon = painterResource(R.drawable.ic_delete),
                    requestFocusOnFirstItem = false,
                    onClick = ::onActionItemClick,
                )
            )
        }
        if (viewData.showShareNote) {
            add(
                ClickableAction(
                    id = "shareNote",
                    title = stringResource(R.string.menu_share),
                    icon = painterResource(R.drawable.ic_share),
                    requestFocusOnFirstItem = false,
                    onClick = ::onActionItemClick,
                )
            )
        }
        // The notebook and note pin items share one title string but use different ids. The
        // dispatcher builds a notebook shortcut for one and a note shortcut for the other.
        if (viewData.showPinNotebook) {
            add(
                ClickableAction(
                    id = "pinNotebook",
                    title = stringResource(R.string.notebooks__action_pin),
                    icon = null,
                    showAsSupported = ShowAsAction.NEVER,
                    onClick = ::onActionItemClick,
                )
            )
        }
        if (viewData.showPinNote) {
            add(
                ClickableAction(
                    id = "pinNote",
                    title = stringResource(R.string.notebooks__action_pin),
                    icon = null,
                    showAsSupported = ShowAsAction.NEVER,
                    onClick = ::onActionItemClick,
                )
            )
        }
        // Both lock entries are checkable, with the checked mark taken from the view data. Their
        // clicks differ only in the Boolean passed to requestNoteUnlock.
        if (viewData.showLockNotebook) {
            add(
                CheckableAction(
                    id = "lockNotebook",
                    title = stringResource(R.string.encrypt_notebook),
                    icon = null,
                    isChecked = viewData.showLockNotebookChecked,
                    onClick = ::onActionItemClick,
                )
            )
        }
        if (viewData.showLockNote) {
            add(
                CheckableAction(
                    id = "lockNote",
                    title = stringResource(R.string.encrypt_note),
                    icon = null,
                    isChecked = viewData.showLockNoteChecked,
                    onClick = ::onActionItemClick,
                )
            )
        }
        // The two print items share a title and go to onPrintNotebook and onPrintNote
        // respectively.
        if (viewData.showPrintNotebook) {
            add(
                ClickableAction(
                    id = "printNotebook",
                    title = stringResource(R.string.notes__menu_print),
                    icon = null,
                    showAsSupported = ShowAsAction.NEVER,
                    onClick = ::onActionItemClick,
                )
            )
        }
        if (viewData.showPrintNote) {
            add(
                ClickableAction(
                    id = "printNote",
                    title = stringResource(R.string.notes__menu_print),
                    icon = null,
                    showAsSupported = ShowAsAction.NEVER,
                    onClick = ::onActionItemClick,
                )
            )
        }
        if (viewData.showNoteInfo) {
            add(
                ClickableAction(
                    id = "showNoteInfo",
                    title = stringResource(R.string.notebooks__menu_note_info),
                    icon = null,
                    showAsSupported = ShowAsAction.NEVER,
                    onClick = ::onActionItemClick,
                )
            )
        }
        // "deleteNote" moves notes to the trash through the view model, whereas
        // "deleteNoteForever" above hands the notes to the permanent-delete callbacks.
        if (viewData.showDeleteNote) {
            add(
                ClickableAction(
                    id = "deleteNote",
                    title = stringResource(R.string.menu_delete),
                    icon = painterResource(R.drawable.ic_delete),
                    requestFocusOnFirstItem = false,
                    onClick = ::onActionItemClick,
                )
            )
        }
        // Emptying the trash does not act at once: the dispatcher first asks for confirmation in a
        // dialog.
        if (viewData.showEmptyTrash) {
            add(
                ClickableAction(
                    id = "emptyTrash",
                    title = stringResource(R.string.notes__menu_empty_trash),
                    icon = null,
                    showAsSupported = ShowAsAction.NEVER,
                    onClick = ::onActionItemClick,
                )
            )
        }
    }.let { ImmutableComposeList(it) }

    /**
     * Receives the id of the clicked item. A key with no matching branch falls through the when
     * with no effect, because the when is a statement without an else.
     */
    internal fun onActionItemClick(key: String) {
        val selectedNote = notesViewModel.currentNoteLiveData.value
        // A null note or null syncInfo makes this comparison false, so the action goes ahead. Only
        // an explicit true value blocks it.
        if (selectedNote?.note?.syncInfo?.isPendingDownload == true) {
            // The toast text is stored in ToastTracker.lastMessage and logged before it is shown,
            // the same three steps every toast in this class follows.
            ToastTracker.lastMessage = activity.getString(R.string.sync__waiting_download_single)
            Timber.i("Going to show toast " + ToastTracker.lastMessage)
            Toast.makeText(activity, R.string.sync__waiting_download_single, Toast.LENGTH_SHORT).show()
            return
        }

        // Inside this block, unqualified names such as isSearchMode, selectionState,
        // clearSelection, noteSortUseCase and viewModelScope resolve against notesViewModel.
        with(notesViewModel) {
            when (key) {
                "lock" -> {
                    // The cast throws ClassCastException if the injected AppLockManagerContract is
                    // any other implementation.
                    val securityRepo = securityRepository as AppLockManager
                    // lockApp runs before locked is read, and onLocked fires only if the app is
                    // locked after that.
                    securityRepo.lockApp()
                    if (securityRepo.locked) {
                        onLocked()
                    }
                }
                "search" -> {
                    // Both search flags are raised before the list is refreshed, so the refresh
                    // runs with search mode already on.
                    isSearchMode.value = true
                    isSearchActive.value = true
                    refreshNoteList()
                }
                "searchFilterColor" -> viewModelScope.launch { clearSearch() }
                "showSummary" -> {
                    // Flips the preview setting: if isPreviewEnabled reported false,
                    // "showNotePreview" is written as true. core-ktx edit applies the change to
                    // the in-memory preferences immediately, so a read right after the write can
                    // already see the new value.
                    val showPreview = !noteSortUseCase.isPreviewEnabled()
                    noteSortUseCase.preferences.edit { putBoolean("showNotePreview", showPreview) }
                    // "showNoteDate" is written with whatever isPreviewEnabled reports after the
                    // first write, not with the local showPreview value.
                    val showDate = noteSortUseCase.isPreviewEnabled()
                    noteSortUseCase.preferences.edit { putBoolean("showNoteDate", showDate) }

                    // The LiveData is set from the use case rather than from the local value, so
                    // observers get what the use case now reports. Clearing the selection follows
                    // each view change.
                    showPreviewLiveData.value = noteSortUseCase.isPreviewEnabled()
                    clearSelection()
                }
                "showGridLayout" -> {
                    navigator.logEvent(mapOf("item_name" to "List"), "View option")
                    // The layout choice is stored as the "gridLayout" Boolean. compactModeLiveData
                    // is refreshed from isCompactMode only after that write.
                    noteSortUseCase.preferences.edit { putBoolean("gridLayout", true) }
                    compactModeLiveData.value = noteSortUseCase.isCompactMode()
                    clearSelection()
                }
                "showListLayout" -> {
                    navigator.logEvent(mapOf("item_name" to "Grid"), "View option")
                    // This mirrors the grid branch with "gridLayout" set to false.
                    noteSortUseCase.preferences.edit { putBoolean("gridLayout", false) }
                    compactModeLiveData.value = noteSortUseCase.isCompactMode()
                    clearSelection()
                }
                "sortTitle" -> setSortMode(Globals.Title)
                "sortCreatedDesc" -> setSortMode(Globals.CreatedDesc)
                "sortCreatedAsc" -> setSortMode(Globals.CreatedAsc)
                "sortUpdatedDesc" -> setSortMode(Globals.UpdatedDesc)
                "sortUpdatedAsc" -> setSortMode(Globals.UpdatedAsc)
                "pinNotebook" -> {
                    // With no current notebook, the let block is skipped and nothing happens.
                    val notebook = currentNotebook.value
                    notebook?.let {
                        // The shortcut id is "notebook-" followed by the notebook id, so pinning
                        // the same notebook again uses the same id. The launch intent reopens
                        // NotesActivity with ACTION_VIEW and the notebook id's value in
                        // "notebookId".
                        val pinShortcutInfo = ShortcutInfoCompat.Builder(activity, "notebook-${it.id}")
                            .setShortLabel(it.title)
                            .setIntent(Intent(activity, NotesActivity::class.java).apply {
                                action = Intent.ACTION_VIEW
                                putExtra("notebookId", it.id.value)
                            })
                            .setIcon(IconCompat.createWithResource(activity, R.drawable.shortcut_note_widget))
                            .build()

                        // ShortcutManagerCompat.requestPinShortcut returns false when the launcher
                        // cannot pin shortcuts. Only in that case is the toast shown.
                        if (!ShortcutManagerCompat.requestPinShortcut(activity, pinShortcutInfo, null)) {
                            ToastTracker.lastMessage = activity.getString(R.string.could_not_load_notes)
                            Timber.i("Going to show toast " + ToastTracker.lastMessage)
                            Toast.makeText(activity, R.string.could_not_load_notes, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                "lockNotebook" -> {
                    // The notebook flag is true here and false for lockNote. Both require the
                    // activity to be an UnlockHost, otherwise the cast throws.
                    requestNoteUnlock(activity as UnlockHost, true)
                }
                "lockNote" -> {
                    requestNoteUnlock(activity as UnlockHost, false)
                }
                "printNotebook" -> {
                    onPrintNotebook()
                }
                "emptyTrash" -> {
                    // The dialog is cancelable, so back or an outside tap dismisses it without
                    // deleting anything. Only the positive button calls onSecondaryAction. The
                    // negative button has a null listener and simply closes the dialog.
                    AlertDialog.Builder(activity).apply {
                        setCancelable(true)
                        setMessage(R.string.notes__dialog_empty_trash_message)
                        setPositiveButton(R.string.menu_delete) { _, _ ->
                            onSecondaryAction()
                        }
                        setNegativeButton(R.string.cancel, null)
                    }.show()
                }
                "printNote" -> {
                    onPrintNote()
                }
                "shareNote" -> {
                    // Either missing piece, the note or its rich content, ends sharing silently
                    // except for a debug log. The Exception is created only to carry a stack trace
                    // into the log.
                    val note = currentNoteLiveData.value?.note
                    if (note == null) {
                        Timber.d(Exception("No note selected"))
                        return
                    }

                    val richContent = currentNoteLiveData.value?.richContent
                    if (richContent == null) {
                        Timber.d(Exception("Failed to share note"))
                        return
                    }

                    // Whether the note has attachments decides between a multi-image share and a
                    // plain-text share. Both send the same subject and text.
                    val picturesToShare = richContent.attachments

                    // Plain text of all blocks except images
                    val builder = StringBuilder()
                    val blocks = richContent.items
                    blocks.filter { it !is ImageNode }.forEachIndexed { index, block ->
                        block.appendFormatted(builder)
                        // Builds a run of "\n" as long as lineBreaksAfter(). For example, a block
                        // reporting 2 yields "\n\n".
                        val newlines = (0 until block.lineBreaksAfter()).joinToString("") { "\n" }
                        if (index < blocks.size - 1) {
                            builder.append(newlines)
                        }
                    }
                    // Trimming strips leading and trailing whitespace, including any line breaks
                    // left after the final block.
                    val previewText: String = builder.toString().trim()

                    if (picturesToShare.isNotEmpty()) {
                        val title = note.title.title
                        val subject = activity.getString(R.string.app_name) + ": " + title

                        // Each attachment's file name is turned into a file through
                        // files.pictureFile and then into a Uri by UriUtil.uriFromFile, ready to
                        // be passed in the intent.
                        val picturesUris = picturesToShare.map { picture ->
                            val file = files.pictureFile(picture.fileName)
                            UriUtil.uriFromFile(activity, file)
                        }

                        // ACTION_SEND_MULTIPLE carries the pictures in EXTRA_STREAM.
                        // putParcelableArrayListExtra requires an ArrayList, which is why the
                        // mapped list is copied.
                        val shareIntent = Intent().apply {
                            action = Intent.ACTION_SEND_MULTIPLE
                            type = "image/jpeg"
                            putExtra(Intent.EXTRA_SUBJECT, subject)
                            putExtra(Intent.EXTRA_TEXT, previewText)
                            putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(picturesUris))
                        }

                        // The chooser is shown on every share. If startActivity throws
                        // TransactionTooLargeException, the error is logged and a fixed English
                        // toast is shown instead of the exception propagating.
                        try {
                            activity.startActivity(
                                Intent.createChooser(
                                    shareIntent,
                                    activity.getString(R.string.menu_share)
                                )
                            )
                        } catch (e: TransactionTooLargeException) {
                            Timber.e(e, "Note too large to share")
                            val message = "The note is too large to share"
                            ToastTracker.lastMessage = message
                            Timber.i("Going to show toast $message")
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                        }

                    } else {
                        val title = note.title.title
                        val subject = activity.getString(R.string.app_name) + ": " + title

                        // The text-only share uses ACTION_SEND with "text/plain" and no stream
                        // extra.
                        val shareIntent = Intent().apply {
                            action = Intent.ACTION_SEND
                            type = "text/plain"
                            putExtra(Intent.EXTRA_SUBJECT, subject)
                            putExtra(Intent.EXTRA_TEXT, previewText)
                        }

                        try {
                            activity.startActivity(
                                Intent.createChooser(
                                    shareIntent,
                                    activity.getString(R.string.menu_share)
                                )
                            )
                        } catch (e: TransactionTooLargeException) {
                            Timber.e(e, "Note too large to share")
                            val message = "The note is too large to share"
                            ToastTracker.lastMessage = message
                            Timber.i("Going to show toast $message")
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                "deleteNote" -> {
                    // In selection mode the selected raw ids are wrapped in NoteId and trashed. An
                    // empty selection does nothing, because takeUnless yields null. Outside
                    // selection mode the single selected note is deleted in a coroutine.
                    if (isSelectionMode.value) {
                        selectionState.items
                            .toList()
                            .takeUnless { it.isEmpty() }
                            ?.let { noteIds ->
                                trashNotes(noteIds.map { NoteId(it) })
                            }
                    } else {
                        viewModelScope.launch {
                            deleteSelectedNote()
                        }
                    }
                }
                "restoreNote" -> {
                    // The ids come from the selection in selection mode, and otherwise from the
                    // single current note id. Either way they are wrapped in NoteId before the
                    // restore runs in viewModelScope.
                    val noteIds = if (isSelectionMode.value) {
                        selectionState.items.toList()
                    } else {
                        listOf(currentNoteId.value)
                    }
                    viewModelScope.launch {
                        noteTagUseCase.restoreNotes(noteIds.map { NoteId(it) })
                        // A restore ends the selection of what it restored.
                        clearSelection()
                    }
                }
                "deleteNoteForever" -> {
                    // In selection mode the whole selection goes to onDeleteNotesForever as
                    // NoteIds, without the empty check that "deleteNote" makes. Otherwise the
                    // current note goes to onDeleteNoteForever.
                    if (isSelectionMode.value) {
                        onDeleteNotesForever(
                            selectionState.items.map { NoteId(it) }
                        )
                    } else {
                        onDeleteNoteForever(currentNoteLiveData.value!!.note)
                    }
                }
                "editNote" -> {
                    onEditNote()
                }
                "showNoteInfo" -> {
                    val noteId = currentNoteLiveData.value?.note?.id
                    // check throws IllegalStateException with "No note selected" when there is no
                    // current note, so onShowNoteInfo only ever receives a real id.
                    check(noteId != null) { "No note selected" }
                    onShowNoteInfo(NoteId(noteId))
                }
                "pinNote" -> {
                    // With no current note, nothing is pinned. The shortcut id is "note-" followed
                    // by the note id, and the intent carries note.id under "noteId", unlike the
                    // notebook branch, which passes the id's value.
                    currentNoteLiveData.value?.note?.let { note ->
                        val pinShortcutInfo = ShortcutInfoCompat.Builder(activity, "note-${note.id}")
                            .setShortLabel(note.title.title)
                            .setIntent(Intent(activity, NotesActivity::class.java).apply {
                                action = Intent.ACTION_VIEW
                                putExtra("noteId", note.id)
                            })
                            .setIcon(IconCompat.createWithResource(activity, R.drawable.shortcut_note_widget))
                            .build()

                        if (!ShortcutManagerCompat.requestPinShortcut(activity, pinShortcutInfo, null)) {
                            ToastTracker.lastMessage = activity.getString(R.string.could_not_load_notes)
                            Timber.i("Going to show toast " + ToastTracker.lastMessage)
                            Toast.makeText(activity, R.string.could_not_load_notes, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                // Move and compare both pass the full current selection as NoteIds, without
                // checking selection mode or emptiness.
                ACTION_MOVE_NOTE -> {
                    val noteIds = selectionState.items
                        .map { NoteId(it) }
                    onMoveNotes(noteIds)
                }
                "compareNotes" -> {
                    onCompareNotes(selectionState.items.map { NoteId(it) })
                }
            }
        }
    }
}

/**
 * The move id is the one shared by the menu builder and the dispatcher's when branch, so renaming
 * it keeps both in step.
 */
private const val ACTION_MOVE_NOTE = "moveNotes"
