/*
 * Keeps a note editor's content as an ordered list of items (editable text, formatted text,
 * checklists, pictures and lists) in itemsState, and every ItemsState built here shares one
 * FocusManager. initialize builds those items from the stored blocks plus the note text, restores
 * focus and cursor, seeds the undo history with one snapshot and then marks the data as loaded.
 * Picture additions are refused until that point. updateItems and markEdited refresh the undo
 * snapshot when the first text item is empty or absent, and start a new save that cancels the one
 * before it. applyUiState turns undo snapshots back into items without triggering a save. Shared
 * flows carry one-shot UI events, and noteState is paired with its notebook.
 */
package nl.prinelia.notes.feature.editor.presentation

import analytics.AnalyticsManager
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import blocks.Block
import checklist.ChecklistState
import clipboard.ClipboardHelper
import editorevents.PictureListener
import editorstate.FocusManager
import editorstate.ItemsState
import editorutil.captureUiState
import editorutil.normalized
import editorutil.toEditorItems
import items.CheckItem
import items.EditableItem
import items.ListItem
import items.PicturesItem
import items.TextItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import lists.ListState
import listutil.replaceItemAt
import notebooks.NotebookRepository
import notemodel.FormatMode
import notemodel.NoteMetadata
import app.notes2.Notebook
import notes.AppSettings
import notes.NoteInfoMapper
import notestore.NoteDeleter
import notestore.NoteSharer
import notestore.NoteStore
import notestore.PictureDatabase
import onboarding.OnboardingTracker
import picturemodel.PictureInfo
import pictures.PictureStorage
import preferences.UserPreferences
import reminders.ReminderScheduler
import textstate.EditorText
import timber.log.Timber
import undo.UiCheckItem
import undo.UiEditableItem
import undo.UiListItem
import undo.UiPicturesItem
import undo.UiState
import undo.UiTextItem
import undo.UndoRecordStore

class EditorViewModel(
    private val analyticsManager: AnalyticsManager,
    private val notebookRepository: NotebookRepository,
    private val noteStore: NoteStore,
    private val pictureStorage: PictureStorage,
    private val appSettings: AppSettings,
    private val pictureDatabase: PictureDatabase,
    private val noteDeleter: NoteDeleter,
    private val noteRepository: NoteInfoMapper,
    private val clipboardHelper: ClipboardHelper,
    private val reminderScheduler: ReminderScheduler,
    private val prefs: UserPreferences,
    private val noteSharer: NoteSharer,
    private val onboardingTracker: OnboardingTracker
) : ViewModel(), PictureListener {

    // --- State ---

    private val focusManager = FocusManager()

    /**
     * Built with the same focusManager as every later ItemsState, so focus calls made through any
     * state reach the same manager.
     */
    val itemsState = MutableStateFlow(ItemsState(emptyList(), focusManager))
    
    /**
     * Starts at construction time and changes only in markEdited.
     */
    private val lastEditTime = MutableStateFlow(System.currentTimeMillis())

    /**
     * Emits a new pair whenever either the items or the edit time changes.
     */
    val itemsWithEditTime = combine(itemsState, lastEditTime) { items, editTime -> items to editTime }

    // Jobs
    private var undoState: Job? = null
    private var autoSaveJob: Job? = null
    /**
     * Set to true only at the end of initialize. onPictureAdded checks it.
     */
    private var dataLoaded: Boolean = false

    var noteMetadata: NoteMetadata? = null
    var notebook: Notebook? = null

    // Picture support
    private val addedPictures = ArrayList<PictureInfo>()
    private val removedPictures = ArrayList<PictureInfo>()

    /**
     * A value of -1 matches no item, so getOrNull returns null and a new picture goes into a new
     * pictures item at the end.
     */
    private var focusedItemIndex = -1

    var formatMode: FormatMode = FormatMode.DEFAULT

    /**
     * Starts as the default note from settings. reloadData replaces it with the stored note.
     */
    val noteState = MutableStateFlow(appSettings.defaultNote())

    /**
     * For each note, looks up its notebook by notebookId and emits the pair (note, notebook).
     */
    val noteWithNotebook = combine(
        noteState.map { note -> notebookRepository.getNotebook(note.notebookId) },
        noteState
    ) { notebook, note -> note to notebook }

    /**
     * Read once at construction. It is true when the key has never been stored.
     */
    val showFormattingBar = MutableStateFlow(prefs.sharedPreferences.getBoolean("showFormattingBar", true))

    // Events
    val closeEditor = MutableSharedFlow<Unit>()
    val showKeyboard = MutableSharedFlow<Unit>()
    val hideKeyboard = MutableSharedFlow<Unit>()
    val scrollToEnd = MutableSharedFlow<Unit>()
    val openPicturePicker = MutableSharedFlow<Unit>()
    val openCamera = MutableSharedFlow<Unit>()
    val shareNote = MutableSharedFlow<Unit>()
    val noteDeleted = MutableSharedFlow<Unit>()

    // Undo
    private val undoRecordStore = UndoRecordStore(this)

    /**
     * Assigns itemsState directly rather than through updateItems, so restoring a snapshot neither
     * starts a save nor records a new undo state.
     */
    fun applyUiState(uiState: UiState) {
        // Convert UiState to ItemsState
        val items = uiState.items.map { item ->
             when (item) {
                 is UiEditableItem -> EditableItem(mutableStateOf(EditorText(item.value)))
                 is UiTextItem -> TextItem(item.text, item.formatMode)
                 is UiCheckItem -> CheckItem(ChecklistState(item.items, null))
                 is UiPicturesItem -> PicturesItem(item.pictures)
                 is UiListItem -> ListItem(ListState(14, item.items, false))
             }
        }
        itemsState.value = ItemsState(items, focusManager)
    }

    /**
     * Set the last edit time to the current time.
     */
    fun markEdited() {
        lastEditTime.value = System.currentTimeMillis()
        updateEmptyState()
        restartAutoSave()
    }

    fun restartAutoSave() {
        // Cancels any save still running. After two quick edits, the first save is cancelled and
        // only the second one continues.
        autoSaveJob?.cancel()
        autoSaveJob = viewModelScope.launch {
            noteStore.save()
            // Runs only after save returns, so removed pictures are deleted after the note has
            // been stored.
            deletePictures(removedPictures)
        }
    }

    /**
     * Apply items state
     */
    fun updateItems(newValue: ItemsState) {
        itemsState.update { newValue }
        updateEmptyState()
        restartAutoSave()
    }

    override fun onPictureAdded(picture: PictureInfo) {
        // Before initialize has built the items, the picture is logged and dropped, and it is not
        // recorded in addedPictures.
        if (!dataLoaded) {
            Timber.e(Exception("Data not yet loaded, not adding picture"))
            return
        }
        val value = itemsState.value
        val index = focusedItemIndex
        val items = value.items
        val focusedItem = items.getOrNull(index)
        // For example, if focusedItemIndex is 2 and item 2 is a pictures item, the picture joins
        // it and focus stays on 2. Otherwise, with 3 items, a new pictures item becomes index 3
        // and focus moves there.
        val newValue = if (focusedItem is PicturesItem) {
            // Add the picture to the focused pictures item
            value.focusManager.focus(index)
            value.copy(items = replaceItemAt(index, PicturesItem(focusedItem.pictures + picture), items))
        } else {
            // Append a new pictures item at the end
            value.focusManager.focus(items.lastIndex + 1)
            value.copy(items = items + PicturesItem(listOf(picture)))
        }
        // Goes through updateItems so the change starts a save like any other edit.
        updateItems(newValue)
        addedPictures.add(picture)
    }

    override fun onClear() = Unit

    fun updateEmptyState() {
        val firstTextItem = itemsState.value.items.firstOrNull { it is TextItem } as? TextItem
        // Returns early when the first TextItem has text. An undo snapshot is saved only when
        // there is no TextItem or the first one is empty.
        if (firstTextItem != null && firstTextItem.state.value.annotatedString.text.isNotEmpty()) {
            return
        }

        undoState?.cancel()
        // Cancels any snapshot save still pending, so only the latest call records one.
        undoState = viewModelScope.launch { undoRecordStore.save() }
    }

    /**
     * Initialize the editor.
     *
     * @param text Text of the note.
     * @param blocks Blocks of the note.
     * @param focusIndex Index of the item to focus, if any.
     * @param cursorPosition Cursor position within the focused item, if any.
     */
    fun initialize(
        text: String,
        blocks: List<Block>,
        focusIndex: Int?,
        cursorPosition: Int?
    ) {
        // Normalized blocks come first, and the note text is added as a final block in the current
        // formatMode.
        val mergedItems = (blocks.normalized() + listOf(Block(text, formatMode, null))).toEditorItems()

        // Restore focus to the specific item (if any)
        val idxToRestore = when {
            // Blank text focuses index 0 even when focusIndex is given. Otherwise the given index
            // is used, or else the last item.
            text.isBlank() -> 0
            focusIndex != null -> focusIndex
            else -> mergedItems.lastIndex
        }
        
        // When no cursor position is given, the largest Int is passed to setCursor.
        val cursorPos = cursorPosition ?: Integer.MAX_VALUE

        // Restore cursor position
        mergedItems.forEachIndexed { index, item ->
            if (index == idxToRestore && item is EditableItem) {
                item.setCursor(cursorPos)
            }
        }

        // Also starts the first save and may record an undo snapshot.
        updateItems(ItemsState(mergedItems, focusManager))

        // Save initial undo state
        captureUiState(itemsState.value).let {
            // Clears the history before adding, so undo starts from the loaded content with
            // undoIndex at 0.
            undoRecordStore.undoHistory.value.clear()
            undoRecordStore.undoHistory.value.add(it)
            Timber.i("Initial undo state saved")
            undoRecordStore.undoIndex.value = 0
        }

        // Set only after the items and undo history exist, so pictures arrive after the editor is
        // ready.
        dataLoaded = true
        focusManager.focus(idxToRestore)
    }

    /**
     * Reload data from the store.
     */
    fun reloadData() {
        viewModelScope.launch {
            // If loading fails, the default note replaces the current state.
            noteState.value = loadNoteSafely(noteState.value.id)
        }
    }

    /** Delete the given pictures from storage. */
    private suspend fun deletePictures(pictureInfoList: ArrayList<PictureInfo>) {
        if (pictureInfoList.isEmpty()) return

        Timber.i("Going to delete pictures that were removed")
        for (pictureInfo in pictureInfoList) {
            // The first failed deletion throws, which skips the remaining pictures and ends the
            // save coroutine.
            pictureStorage.delete(pictureInfo).getOrThrow()
        }
    }

    /**
     * Load the note, falling back to the default note when loading fails.
     */
    private suspend fun loadNoteSafely(noteId: Long) =
        noteRepository.load(noteId).getOrElse { appSettings.defaultNote() }
}
