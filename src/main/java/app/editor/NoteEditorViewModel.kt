package app.editor

import app.analytics.Analytics
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import preferences.BackupSettings
import app.blocks.PictureGroup
import app.blocks.TitleBlock
import controller.EditorController
import app.focus.BlockFocusManager
import app.richcontent.BlockEditorValue
import editor.insertSeparators
import editor.parseRichContent
import editor.toEditorItems
import editor.toStorageItems
import editor.updateListItemAt
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.notes.events.ChangeType
import app.notes.events.NoteListener
import app.notes.events.NoteListeners
import logging.Logger
import app.media.Picture
import app.notes2.Note
import app.notes2.NoteFilter
import app.notes2.NoteId
import app.notes2.NotebookId
import app.notes2.Notebook
import app.flow.AdsManager
import app.flow.NotebookFetcher
import app.notes4.NoteDecryptor
import app.notes4.NoteRichContentCleaner
import app.notes4.NoteRichContentUpdater
import pictures.PhotoListener
import billing.remote.PurchaseRecordFetcher
import billing.manager.BillingManager
import app.richcontent.FormatNode as RichContentItem
import app.richtext2.TitleRichContentItem
import app.notes2.NoteColor
import app.content.BlockStateHolder
import app.content.UndoState
import app.ui2.CrashReporter
import app.notes.usecase.GetNoteUseCase
import app.notes.usecase.LoadAccountUseCase
import app.common.withReplacedItem
import android.content.Intent
import app.blocks.ListBlock
import app.blocks.Table
import app.blocks.TableBlock
import app.blocks.TextBlock
import app.checklist.ListItem
import app.notes2.RawContent
import app.notes2.TemplateId
import app.richcontent.RichContentParser
import app.richtext.RichTextStyle
import app.richtext2.TextRichContentItem
import editor.toolbar.ToolbarItem
import editor.toolbar.ToolbarState
import nl.prinelia.notes.R

/**
 * Keeps the editor blocks in uiState. Every edit, and every picture added, launches a save of the
 * current note.
 */
class NoteEditorViewModel(
  internal val settings: Analytics,
  internal val noteRepository: BillingManager,
  internal val saveQueue: NoteRichContentCleaner,
  private val observerRegistry: NoteListeners,
  private val dateProvider: AdsManager,
  private val noteSource: LoadAccountUseCase,
  private val templateSource: GetNoteUseCase,
  private val noteLoader: NotebookFetcher,
  private val sessionTracker: NoteDecryptor,
  private val settingsStore: PurchaseRecordFetcher,
  private val preferences: BackupSettings,
  private val templateRepository: CrashReporter,
  internal val saveNoteUseCase: NoteRichContentUpdater,
) : ViewModel(), PhotoListener, BlockStateHolder, NoteListener {
  /**
   * True once the data has been loaded into the UI state.
   */
  internal var isLoaded = false

  /**
   * The ID of the note currently displayed on screen.
   *
   * Is null if the note has no ID yet; it is then saved with ID 0.
   */
  internal var currentNote: NoteId? = null

  internal var lastSaveResult: Note? = null

  /**
   * Job restarted by [resetDraftJob] while the title block is missing or empty.
   */
  internal var pendingJob: Job? = null

  private var stateSyncJob: Job? = null

  private var observeJob: Job? = null

  /** Held by a running save, so saves of one note follow each other. */
  internal val saveLock = kotlinx.coroutines.sync.Mutex()

  val eventChannel = BlockFocusManager()
  internal val uiState = MutableStateFlow(
    BlockEditorValue(
      blocks = emptyList(),
      focusManager = eventChannel
    )
  )
  /**
   * Changing refreshTime makes combinedState emit again even when the blocks have not changed.
   */
  val refreshTime = MutableStateFlow(System.currentTimeMillis())
  val combinedState = combine(
    uiState,
    refreshTime,
    snapshotFlow { eventChannel.requestedIndex.value }
  ) { ui, _, _ -> ui }
  /**
   * -1 means no block is selected, so getOrNull finds nothing and a picture goes into a new block.
   */
  var selectedIndex: Int = -1
  var editorMode = NoteColor.DEFAULT

  val dateState = MutableStateFlow(dateProvider.getDefaultNotebook())

  /**
   * Pairs each notebook with its id so collectors get both in one emission.
   */
  val derivedState = combine(
    dateState.map { notebook -> notebook.id },
    dateState
  ) { id, notebook -> id to notebook }

  /**
   * Whether the formatting bar should be shown.
   */
  val formattingBarVisible = MutableStateFlow(
    preferences.sharedPreferences.getBoolean(
      "showFormattingBar",
      true
    )
  )

  val savedNoteEvents = MutableSharedFlow<NoteId>()
  val saveErrorEvents = SaveErrorState(this)
  val emptyTitleEvents = MutableSharedFlow<Unit>()
  val draftSavedEvents = MutableSharedFlow<Unit>()
  val noteDeletedEvents = MutableSharedFlow<Unit>()
  val notebookOpenEvents = MutableSharedFlow<Unit>()
  val templateEvents = MutableSharedFlow<Unit>()
  val navigationEvents = MutableSharedFlow<Unit>()
  val messageEvents = MutableSharedFlow<Unit>()

  val stateSink = EditorController(this)

  /** The screen closes when this emits. */
  val closeEvents = MutableSharedFlow<Unit>()
  /** String resources shown as a short message. */
  val messages = MutableSharedFlow<Int>()
  val pickPictureRequests = MutableSharedFlow<Unit>()
  val shareRequests = MutableSharedFlow<Intent>()
  val openLinkRequests = MutableSharedFlow<String>()
  /** The screen title is the note's notebook. */
  val titles = dateState.map { notebook -> notebook.title }
  val focusRequests = MutableSharedFlow<Int>()
  val createNotebookRequests = MutableSharedFlow<Unit>()
  /** Emits after an undo or redo, so the menu can show what is left to undo. */
  val undoStateChanges = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
  /** Emits when the note to open is locked: the screen asks for the password. The request is kept until the
   * started screen takes it, so a note read before the screen starts still asks. */
  val unlockRequests = MutableSharedFlow<Unit>(replay = 1)
  /** Loads the locked note again once the password is given; null when nothing waits for it. */
  var retryAfterUnlock: (suspend () -> Unit)? = null
  /** The toolbar buttons for the focused block; null until the note is loaded. */
  val toolbarState = MutableStateFlow<ToolbarState?>(null)
  /** Emits when leaving would lose what is not saved: the screen asks whether to discard it (CollectFourthEffect). */
  val discardPromptEvents = MutableSharedFlow<Unit>()
  /** UpdateNoteContent's name for the same question. */
  val contentChanged get() = discardPromptEvents
  /** Emits once the discard question's Save went through SaveNoteAndEmit; the screen checks again and leaves. */
  val saveDone = MutableSharedFlow<Unit>()
  /** The note moved to the trash while open (CollectSecondEffect shows it). */
  val deletedEvents get() = noteDeletedEvents
  // The screen collects these (EditNoteEffectCollector kinds 0, 2, 5-8); nothing in the built editor emits them.
  val navigateEvents = MutableSharedFlow<NoteId>()
  val restoredEvents = MutableSharedFlow<Unit>()
  val actions = MutableSharedFlow<Unit>()
  val status = MutableSharedFlow<Unit>()
  val errors = MutableSharedFlow<Unit>()
  val loading = MutableSharedFlow<Unit>()

  /** The note's colour, as the colour picker marks it. */
  val noteFilter: NoteColor get() = editorMode

  /** The colour picker's choice: the title takes it (FunctionReferenceAdapter's colour kind) and the note is saved. */
  fun setColor(color: NoteColor) {
    app.callbacks2.FunctionReferenceAdapter(1, this, NoteEditorViewModel::class.java, "setColor", "setColor(Lapp/notes2/NoteColor;)V", 0, 23)(color)
    launchSave()
  }

  /** The discard question's Save: saved, the draft goes and saveDone follows (SaveNoteAndEmit). */
  suspend fun saveNoteInternal() = SaveNoteAndEmit(this)()

  /**
   * Leaves the editor: UpdateNoteContent's step when the store holds what is shown. An emptied note
   * leaves no draft behind.
   */
  fun loadTemplates() {
    viewModelScope.launch {
      val content = editor.toRichTextBlocks(uiState.value.blocks)
      if (content.firstTitle.isNullOrBlank() && content.renderPlainText().isBlank()) saveQueue.deleteDraft(false)
      closeEvents.emit(Unit)
    }
  }

  init {
    // Must be matched by removeListener in onCleared, or the registry keeps this instance.
    observerRegistry.addListener(this)
    // The toolbar offers what the focused block takes.
    viewModelScope.launch { snapshotFlow { eventChannel.focusedIndex }.collect { index -> index?.let(::onFocusChanged) } }
  }

  /**
   * Falls back to the default notebook when the lookup fails.
   */
  private suspend fun loadNoteSafely(noteId: Long): Notebook {
    val cached = noteLoader.getNotebookById(NotebookId(noteId))
    return cached.getOrElse {
      dateProvider.getDefaultNotebook()
    }
  }

  fun resetDraftJob() {
    val titleBlock = uiState.value.blocks.firstOrNull { it is TitleBlock } as? TitleBlock
    // The title is worked out from the text only while the title block is missing or empty. Any
    // earlier pending update is cancelled first, so at most one is pending.
    if (titleBlock == null || titleBlock.content.title.isEmpty()) {
      this.pendingJob?.cancel()
      this.pendingJob = viewModelScope.launch { UpdateNoteTitle(this@NoteEditorViewModel)() }
      return
    }
  }

  /**
   * Every state change launches a save through both resetDraftJob and startStateSync.
   */
  fun updateState(newValue: BlockEditorValue) {
    uiState.update { newValue }
    refreshToolbar()
    resetDraftJob()
    startStateSync()
    recordUndoState()
  }

  private var undoJob: Job? = null

  /** The content joins the undo history once the edits pause (DelayedStateUpdate). */
  private fun recordUndoState() {
    undoJob?.cancel()
    undoJob = viewModelScope.launch { DelayedStateUpdate(this@NoteEditorViewModel)() }
  }

  /** The stored draft (LoadAccountUseCase reads the draft store). */
  internal suspend fun loadDraft() = noteSource()

  /** The note's notebook, as the notebook picker marks it. */
  val selectedNotebook get() = dateState

  fun save() = launchSave()

  /** Shares the note's title and text as plain text through the app chooser. */
  fun onShareClicked() {
    val content = editor.toRichTextBlocks(uiState.value.blocks)
    val send = Intent(Intent.ACTION_SEND).setType("text/plain")
      .putExtra(Intent.EXTRA_SUBJECT, content.firstTitle)
      .putExtra(Intent.EXTRA_TEXT, content.renderPlainText())
    viewModelScope.launch { shareRequests.emit(Intent.createChooser(send, null)) }
  }

  /**
   * Replaces the editor content with [text] followed by [blockItems].
   *
   * @param index The block to focus; ignored when [text] is blank.
   */
  fun updateNoteBlocks(
    text: String,
    blockItems: List<RichContentItem>,
    index: Int?,
    cursor: Int?
  ) {
    val content = parseRichContent(
      items = listOf(TitleRichContentItem(text, editorMode)) + blockItems.insertSeparators(),
      trim = false
    )

    // Blank text always focuses block 0. Otherwise the given index is used, or the last block when
    // none is given. Without a cursor, Int.MAX_VALUE is passed, which is past any text offset.
    val focus = if (text.isBlank()) 0 else (index ?: content.lastIndex)
    content.updateListItemAt(focus, cursor ?: Int.MAX_VALUE)

    updateState(
      BlockEditorValue(
        blocks = content,
        focusManager = eventChannel
      )
    )
    // The initial storage state is recorded before isLoaded turns true. Until then, saves and
    // picture additions are ignored.
    stateSink.setInitialState(uiState.value.toStorageItems())
    isLoaded = true

    // Set focus
    eventChannel.requestFocus(focus)
  }

  override fun onPictureAdded(picture: Picture) {
    if (!isLoaded) {
      Logger.debug(Exception("Data not yet loaded, not adding picture"))
      return
    }

    val current = uiState.value
    val index = selectedIndex
    val blocks = current.blocks
    val block = blocks.getOrNull(index)
    val focusEvents = current.focusManager
    // A picture joins the selected PicturesBlock. Otherwise it starts a new block at the end. With
    // 3 blocks, focus goes to index 3, the new block.
    val newState = if (block is PictureGroup) {
      focusEvents.requestFocus(index)
      val pictures = block.items + picture
      current.copy(blocks = blocks.withReplacedItem(index, PictureGroup(pictures)))
    } else {
      focusEvents.requestFocus(blocks.lastIndex + 1)
      current.copy(blocks = blocks + PictureGroup(listOf(picture)))
    }
    updateState(newState)
  }

  override fun onChanged(noteId: Long, change: ChangeType) {
    // Only created notes are handled; other change types are ignored.
    if (change == ChangeType.CREATED) {
      viewModelScope.launch {
        loadNoteSafely(noteId)
      }
    }
  }

  override fun onAdded(noteId: Long, change: ChangeType) {}

  override fun onStateChanged(state: UndoState) {
    // Assigns directly instead of calling updateState, so undo or redo does not launch a save.
    uiState.value = state.toEditorItems(eventChannel)
    refreshToolbar()
    undoStateChanges.tryEmit(Unit)
  }

  override fun onReset() {}

  fun onRefresh() {}

  fun onClosed() {}

  override fun onCleared() {
    // Remove listener
    observerRegistry.removeListener(this)
  }

  fun startLoadingTemplates() = viewModelScope.launch {
    saveDraftAction()
  }

  fun launchSave() {
    viewModelScope.launch {
      saveDraftAction()
    }
  }

  fun startObserving() {
    refreshTime.value = System.currentTimeMillis()
    resetDraftJob()
    startStateSync()
    // observeJob is never cleared here, so this save is launched at most once per instance.
    synchronized(this) {
      if (observeJob == null) {
        observeJob = viewModelScope.launch {
          saveDraftAction()
        }
      }
    }
  }

  fun startStateSync() {
    // Cancelling first leaves only the save for the latest state running.
    this.stateSyncJob?.cancel()
    this.stateSyncJob = viewModelScope.launch {
      saveDraftAction()
    }
  }

  /**
   * Loads the note to edit, or starts a new one: from shared [title] and [content], with the
   * given notebook or else the default one.
   */
  suspend fun initialize(
    title: String?,
    content: String?,
    noteId: NoteId?,
    focusItemIndex: Int?,
    focusItemOffset: Int?,
    templateId: TemplateId?,
    notebookId: NotebookId?
  ) {
    if (notebookId != null) {
      dateState.value = loadNoteSafely(notebookId.value)
    }
    if (noteId == null && templateId != null) {
      // A new note from a template starts with the template's title and blocks.
      settingsStore.fetchRecord(templateId.id).onSuccess { template ->
        updateNoteBlocks(template.title, RichContentParser(1).parse(template.text).items, focusItemIndex, focusItemOffset)
      }.onFailure { e ->
        Logger.errorWithCause(e, "Failed to load template")
        messages.emit(R.string.note_not_found)
        closeEvents.emit(Unit)
      }
      return
    }
    val draft = if (noteId == null && content == null) newNoteDraft() else null
    if (draft != null) {
      // A note left unstored (no title) comes back as the new note.
      dateState.value = loadNoteSafely(draft.notebookId.value)
      editorMode = draft.title.titleColor
      updateNoteBlocks(draft.title.title, RichContentParser(1).parse(draft.content.text).items, focusItemIndex, focusItemOffset)
      return
    }
    if (noteId == null) {
      // A new note has a line to type in below its title.
      updateNoteBlocks(title ?: "", listOf(TextRichContentItem(content ?: "")), focusItemIndex, focusItemOffset)
      return
    }
    templateSource(noteId.id).onSuccess { note ->
      currentNote = NoteId(note.id)
      dateState.value = loadNoteSafely(note.notebookId)
      editorMode = note.title.titleColor
      val text = (note.content as? RawContent)?.text ?: ""
      updateNoteBlocks(note.title.title, RichContentParser(1).parse(text).items, focusItemIndex, focusItemOffset)
    }.onFailure { e ->
      if (e is nl.prinelia.notes.notes.LockedDataException) {
        // A locked note asks for the password first; once unlocked, it loads again.
        retryAfterUnlock = { initialize(title, content, noteId, focusItemIndex, focusItemOffset, templateId, notebookId) }
        unlockRequests.emit(Unit)
        return
      }
      Logger.errorWithCause(e, "Failed to load note")
      messages.emit(R.string.note_not_found)
      closeEvents.emit(Unit)
    }
  }

  /**
   * Saves what is there and then closes, or asks whether to discard what could not be saved. A note is
   * stored only with a title: leaving one that has none but holds something says that it was not saved.
   */
  fun onBackPressed() {
    viewModelScope.launch {
      saveNoteJob()
      val content = editor.toRichTextBlocks(uiState.value.blocks)
      if (content.firstTitle.isNullOrBlank() && content.renderPlainText().isNotBlank()) {
        // Kept as the draft, which the next new note takes up.
        messages.emit(R.string.note_title_required)
        closeEvents.emit(Unit)
        return@launch
      }
      // What the store does not hold as shown (a save failed) is asked about; otherwise the editor closes.
      UpdateNoteContent(this@NoteEditorViewModel)()
    }
  }

  /** Moves the note into [notebook] and saves it there. */
  suspend fun saveNotebook(notebook: Notebook) {
    dateState.value = notebook
    saveNoteJob()
  }

  /** The title block takes the new title; its colour stays. A title typed in is not replaced by the one from the text. */
  fun onTitleChanged(title: String) {
    pendingJob?.cancel()
    val current = uiState.value
    val index = current.blocks.indexOfFirst { it is TitleBlock }
    val titleBlock = current.blocks.getOrNull(index) as? TitleBlock ?: return
    updateState(current.replaceBlock(index, TitleBlock(titleBlock.content.copy(title = title))))
  }

  /** Edits of the blocks (checklist items ticked or typed, text, tables, moves) arrive as the whole new value. */
  fun onChecklistItemToggled(value: BlockEditorValue) {
    updateState(value)
  }

  fun onLinkClicked(url: String) {
    viewModelScope.launch { openLinkRequests.emit(url) }
  }

  /** Opens the notebook picker, which moves the note (onState) or creates a notebook (onReset). */
  fun onNotebookClicked() {
    viewModelScope.launch { notebookOpenEvents.emit(Unit) }
  }

  /** Selects the picture's block, so a picture added next joins it. */
  fun onPictureClicked(picture: Picture) {
    selectedIndex = uiState.value.blocks.indexOfFirst { it is PictureGroup && picture in it.items }
    refreshToolbar()
  }

  fun onFocusChanged(index: Int) {
    selectedIndex = index
    refreshToolbar()
  }

  fun onToolbarAction(editorState: BlockEditorValue, item: ToolbarItem) {
    when (item) {
      ToolbarItem.Heading1 -> editorState.toggleStyle(RichTextStyle.HEADING)
      ToolbarItem.Bold -> editorState.toggleStyle(RichTextStyle.BOLD)
      ToolbarItem.Italic -> editorState.toggleStyle(RichTextStyle.ITALIC)
      ToolbarItem.Underline -> editorState.toggleStyle(RichTextStyle.UNDERLINE)
      ToolbarItem.StrikeThrough -> editorState.toggleStyle(RichTextStyle.STRIKE)
      ToolbarItem.UnorderedList -> editorState.toggleUnorderedList()
      ToolbarItem.Checkbox -> updateState(editorState.insertBlock(ListBlock(listOf(ListItem("", false)))))
      ToolbarItem.Camera -> viewModelScope.launch { pickPictureRequests.emit(Unit) }
      ToolbarItem.Table -> updateState(editorState.insertBlock(TableBlock(Table(listOf(listOf("", ""), listOf("", ""))))))
      // insertRow adds a cell to every row (a column), insertColumn a row of cells.
      ToolbarItem.TableAddColumn -> updateState(editorState.insertRow())
      ToolbarItem.TableRemoveColumn -> updateState(editorState.deleteColumn())
      ToolbarItem.TableAddRow -> updateState(editorState.insertColumn())
      ToolbarItem.TableRemoveRow -> updateState(editorState.deleteRow())
      // The keyboard button is handled by the toolbar itself.
      ToolbarItem.Open, ToolbarItem.Close -> {}
    }
    refreshToolbar()
  }

  /** Text blocks offer the text styles, tables their rows and columns; blocks can be added anywhere. */
  private fun refreshToolbar() {
    val focused = uiState.value.blocks.getOrNull(selectedIndex)
    toolbarState.value = ToolbarState(
      showHeading = focused is TextBlock,
      showBold = focused is TextBlock,
      showItalic = focused is TextBlock,
      showUnderline = focused is TextBlock,
      showStrikethrough = focused is TextBlock,
      showList = focused is TextBlock,
      showCheckbox = true,
      showCamera = true,
      showTable = focused !is TableBlock,
      showAddColumn = focused is TableBlock,
      showRemoveColumn = focused is TableBlock,
      showAddRow = focused is TableBlock,
      showRemoveRow = focused is TableBlock
    )
  }

  private suspend fun NoteEditorViewModel.saveDraftAction() {
    saveDraft()
    saveNoteJob()
  }

}
